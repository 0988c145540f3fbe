package com.melsavia.models.tableviewadapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsavia.R;
import com.melsavia.models.tableviewitems.DealDetailsTableViewItem;

import java.util.List;

/**
 * Shows one deal's details per row, with a purchase button that opens the deal's URL.
 */
public class DealDetailsAdapter extends ArrayAdapter<DealDetailsTableViewItem> {
    private Context context;
    private List<DealDetailsTableViewItem> items;
    private LayoutInflater inflater;
    private int imgBadgeResId;
    private String url;

    /**
     * Opens the URL that the tapped button was bound with.
     * NEW_TASK lets it start from a context that is not an Activity.
     */
    private View.OnClickListener onBtnPurchaseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    public DealDetailsAdapter(Context context, List<DealDetailsTableViewItem> items,
            int imgBadgeResId) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.imgBadgeResId = imgBadgeResId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public DealDetailsTableViewItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A new row is inflated on every call and convertView is never reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get a URL link from the deal details items and assign it to 'url'.
        // This is so the URL
        // can later be set on this row's button for onBtnPurchaseClickListener.
        url = items.get(position).getURL();

        // Initialise all UI elements
        View view = inflater.inflate(R.layout.listrow_dealdetailsview, null);

        // Ensures when list items are clicked, the button captures the click
        // and not the whole list item
        view.setClickable(false);

        // Set the title text
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(items.get(position).getTitle());

        // Set the description text
        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        // The description is HTML, and the movement method makes its links tappable.
        txtDescription.setText(Html.fromHtml(items.get(position).getDescription()));
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Set the 'Valid until' text
        TextView txtValidUntil = (TextView) view.findViewById(R.id.txtValidUntil);
        // The date is shown as day/month/year after the localised label.
        txtValidUntil.setText(context.getResources().getText(R.string.deal_valid_until) + ": "
                + formatDate(items.get(position).getValidUntil()));

        // Sets the onClick handler for the button (onBtnPurchaseClickListener)
        Button btnPurchase = (Button) view.findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(onBtnPurchaseClickListener);
        btnPurchase.setTag(url);

        // Sets the image for the badge
        ImageView imgBadge = (ImageView) view.findViewById(R.id.imgDealsBadge);
        // Every row shows the single badge given to the constructor.
        imgBadge.setImageResource(imgBadgeResId);

        return view;
    }

    /**
     * Expects at least 10 characters laid out as year (0-3), month (5-6) and day (8-9), and
     * returns day/month/year. Shorter input throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {
        return date.substring(8, 10).concat("/").concat(date.substring(5, 7)).concat("/")
                .concat(date.substring(0, 4));
    }
}
