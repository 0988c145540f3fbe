/*
 * Shows a list of IntentActionTableViewItem in table rows. getView fills the listrow_tableview
 * layout with each item's icon resource and label text, reusing a recycled row when the list
 * offers one.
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
import com.melsavia.models.tableviewitems.IntentActionTableViewItem;

import java.util.List;

/**
 * One row per action: its icon, its label and the arrow. The intent itself is started by the
 * table's click listener.
 */
public class IntentActionAdapter extends ArrayAdapter<IntentActionTableViewItem> {
    private List<IntentActionTableViewItem> items;
    private LayoutInflater inflater;

    public IntentActionAdapter(Context context, List<IntentActionTableViewItem> items) {
        super(context, 0, items);
        // This is the same list given to the superclass, so the positions getView reads match the
        // count the adapter reports.
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listrow_tableview, null);
        }
        IntentActionTableViewItem item = items.get(position);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgTableViewIcon);
        // Set on every call, since a recycled row still shows the icon of the item it last held.
        imgIcon.setImageResource(item.getImgResId());
        TextView txtLabel = (TextView) view.findViewById(R.id.txtTableViewLabel);
        txtLabel.setText(item.getText());
        return view;
    }
}
