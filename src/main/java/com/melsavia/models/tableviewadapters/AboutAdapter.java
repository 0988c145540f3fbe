package com.melsavia.models.tableviewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.models.tableviewitems.AboutTableViewItem;

import java.util.List;

/**
 * One text row per item, with the arrow that shows the row opens something. The items carry no
 * image, so the icon is hidden.
 */
public class AboutAdapter extends ArrayAdapter<AboutTableViewItem> {
    private List<AboutTableViewItem> items;
    private LayoutInflater inflater;

    public AboutAdapter(Context context, List<AboutTableViewItem> items) {
        super(context, 0, items);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listrow_tableview, null);
        }
        view.findViewById(R.id.imgTableViewIcon).setVisibility(View.GONE);
        TextView txtLabel = (TextView) view.findViewById(R.id.txtTableViewLabel);
        txtLabel.setText(items.get(position).getText());
        return view;
    }
}
