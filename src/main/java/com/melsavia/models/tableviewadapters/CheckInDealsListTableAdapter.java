/*
 * Shows check-in deals as list rows that hold only each deal's headline, cut when it runs long.
 * The adapter keeps the caller's list, passes the same list to ArrayAdapter, and hands it back
 * through getDeals, so positions and list entries always match. It reuses a recycled row view when
 * one is offered.
 */
package com.melsavia.models.tableviewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.models.CheckInDeal;

import java.util.List;

import roboguice.inject.InjectView;

public class CheckInDealsListTableAdapter extends ArrayAdapter<CheckInDeal> {
    /**
     * Headlines longer than this keep only their first maxTextLength - 1 characters, so a
     * 60-character headline shows 49.
     */
    private int maxTextLength = 50;
    private List<CheckInDeal> items;
    private Context context;
    private boolean checkedIn;
    private LayoutInflater inflater;
    @InjectView(R.id.deal_icon) private ImageView dealIcon;

    public CheckInDealsListTableAdapter(Context context, List<CheckInDeal> items,
            boolean _checkedIn) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        checkedIn = _checkedIn;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<CheckInDeal> getDeals() {
        return items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates the row layout only when no recycled view is offered; otherwise the old row's
        // text is overwritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.checkin_deals_list_item, null);
        }
        CheckInDeal deal = items.get(position);
        String title = deal.getHeadLine();
        if (title.length() > maxTextLength) {
            title = title.substring(0, maxTextLength - 1);
        }
        TextView txtTitle = (TextView) view.findViewById(R.id.deal_text);
        txtTitle.setText(title);
        return view;
    }
}
