/*
 * Renders Deal objects as list rows with the same deals_list_item layout as the DealDetails list.
 * Each row gets the badge image and then the title and savings text through SavingsBuilder. The
 * caller's list is kept for getDeals and backs the ArrayAdapter. A recycled row view is filled
 * again instead of being inflated anew.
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
import com.melsavia.deals.SavingsBuilder;
import com.melsavia.models.Deal;

import java.util.List;

public class DealsTableAdapter extends ArrayAdapter<Deal> {

    private List<Deal> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Badge drawable id that is applied to every row alike.
     */
    private int imgBadgeResId;

    public DealsTableAdapter(Context context, List<Deal> items, int imgBadgeResId) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.imgBadgeResId = imgBadgeResId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<Deal> getDeals() {
        return items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled view when one is given; both the badge and the text are set again
        // below.
        if (view == null) {
            view = inflater.inflate(R.layout.deals_list_item, null);
        }
        Deal deal = items.get(position);
        String title = deal.getTitle();

        // Titles over 50 characters keep only their first 49, so a 50-character title passes
        // unchanged.
        if (title.length() > 50) {
            title = title.substring(0, 49);
        }
        String savings = deal.getSavings();

        ImageView imgBadge = (ImageView) view.findViewById(R.id.imgBadge);
        imgBadge.setImageResource(imgBadgeResId);

        TextView txtTitle = (TextView) view.findViewById(R.id.deal_text);
        txtTitle.setText(new SavingsBuilder(context, title, savings));

        return view;
    }
}
