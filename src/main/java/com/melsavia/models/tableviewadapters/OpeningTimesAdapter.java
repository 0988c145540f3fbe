/*
 * Builds one row per day of opening hours. Each row has a day label taken from its position and
 * shows CLOSED, Open 24 Hours, or an open-to-close range such as "09:00 - 17:30". Item times are
 * minutes from midnight, and formatTime splits them into hours and minutes. The label comes from
 * the row position and not from the item, so the list must start on Monday. Every call inflates a
 * fresh row and ignores convertView.
 */
package com.melsavia.models.tableviewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.models.tableviewitems.OpenTimesTableViewItem;

import java.util.List;

public class OpeningTimesAdapter extends ArrayAdapter<OpenTimesTableViewItem> {
    private Context context;
    private List<OpenTimesTableViewItem> items;
    private LayoutInflater inflater;

    /**
     * Row position indexes this array, so the list can hold at most seven items, in Monday-first
     * order.
     */
    private final String[] days = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

    // The number of minutes in an hour
    private final int MINUTE = 60;

    public OpeningTimesAdapter(Context context, List<OpenTimesTableViewItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public OpenTimesTableViewItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Gets the time that the object represents as an integer in minutes.
        String totaltime;

        // Initialise all UI elements
        View view = inflater.inflate(R.layout.listrow_openingtimesview, null);

        view.setClickable(false);

        TextView txtLabel = (TextView) view.findViewById(R.id.txtOpeningTimesViewLabel1);
        txtLabel.setText(days[position]);

        // Closed takes precedence over all-day: a closed day shows CLOSED even when its all-day
        // flag is set, and the open and close minutes are formatted only when neither flag
        // applies.
        if (!items.get(position).getClosed()) {
            if (items.get(position).getAllDay()) {
                totaltime = "Open 24 Hours";
            }
            else {
                String opentime = formatTime(items.get(position).getOpen());
                String closetime = formatTime(items.get(position).getClose());
                // For example, an open time of 540 and a close time of 1050 give "09:00 - 17:30".
                totaltime = opentime.concat(" - ").concat(closetime);
            }

            TextView txtHours = (TextView) view.findViewById(R.id.txtOpeningTimesViewLabel3);
            txtHours.setText(totaltime);
        }
        else {
            TextView txtHours = (TextView) view.findViewById(R.id.txtOpeningTimesViewLabel3);
            txtHours.setText("CLOSED");
        }

        return view;
    }

    /**
     * Turns minutes from midnight into HH:MM, so 570 gives "09:30".
     */
    private String formatTime(int minutes) {
        // Integer division gives the hours and the remainder gives the minutes; hours do not wrap,
        // so 1440 shows "24:00".
        return String.format("%02d:%02d", minutes / MINUTE, minutes % MINUTE);
    }
}
