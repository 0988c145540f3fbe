/*
 * Shows DealDetails items as list rows, each with its title and savings text combined through
 * SavingsBuilder, plus one badge image that is the same on every row. The caller's list is kept
 * for getDeals and is also the list ArrayAdapter counts over. Recycled row views are reused, so
 * each field is set again on every call.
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
import com.melsavia.models.DealDetails;

import java.util.List;

public class DealsListTableAdapter extends ArrayAdapter<DealDetails> {
    private List<DealDetails> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Drawable resource id put on each row's badge, whatever the deal.
     */
    private int imgBadgeResId;

    public DealsListTableAdapter(Context context, List<DealDetails> items, int imgBadgeResId) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        this.imgBadgeResId = imgBadgeResId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<DealDetails> getDeals() {
        return items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates deals_list_item only when there is no recycled view to reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.deals_list_item, null);
        }
        DealDetails deal = items.get(position);
        String title = deal.getTitle();
        // A 51-character title keeps its first 49 characters, while a title of exactly 50 stays
        // whole.
        if (title.length() > 50) {
            title = title.substring(0, 49);
        }
        String savings = deal.getSavings();

        TextView txtTitle = (TextView) view.findViewById(R.id.deal_text);
        // setText receives the SavingsBuilder object directly, so it is a CharSequence built from
        // the title and the savings text.
        txtTitle.setText(new SavingsBuilder(context, title, savings));

        ImageView imgBadge = (ImageView) view.findViewById(R.id.imgBadge);
        imgBadge.setImageResource(imgBadgeResId);

        return view;
    }
}
