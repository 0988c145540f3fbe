package com.melsavia.activities.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsavia.R;

/**
 * The balloon over a tapped pin: the listing's name and its snippet (address and phone). The
 * bottom padding lifts the balloon above the pin.
 */
public class BalloonOverlayView extends FrameLayout {

	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.balloon_overlay, this, true);
		title = (TextView) findViewById(R.id.balloon_item_title);
		snippet = (TextView) findViewById(R.id.balloon_item_snippet);
	}

	public void setData(ListingOverlayItem item) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}
}
