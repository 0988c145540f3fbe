/*
 * Shows a selectable list of strings supplied by the caller and returns the user's choice as an
 * activity result. onCreate reads the title and the "menu_items" list from the launching intent,
 * and the inner adapter draws that shared items list row by row. A tap sends back the chosen
 * string, its position and the caller's original extras under OK, while back sends CANCEL with no
 * data.
 */
package com.melsavia.activities.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsavia.Constants;
import com.melsavia.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectView;

public class ListMenuActivity extends RoboListActivity {
	private static final String TAG = ListMenuActivity.class.getSimpleName();

	@InjectView(R.id.txtDialogTitle)
	private TextView txtDialogTitle;
	/**
	 * Shared by the click handler and the adapter, which both index it by list position.
	 */
	private List<String> items = new ArrayList<String>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selection);

		// Falls back to the fixed "Select" label when the caller passes no title.
		if (getIntent().getStringExtra("title") != null) {
			txtDialogTitle.setText(getIntent().getStringExtra("title"));
		} else {
			txtDialogTitle.setText("Select");
		}

		// The adapter reads this field on every call, so it must hold the caller's list before
		// setListAdapter below.
		items = (List<String>) getIntent().getSerializableExtra("menu_items");

		setListAdapter(new SelectionAdapter());

	}

	@Override
	public void onListItemClick(@NotNull final ListView l, final View v,
			final int position, final long id) {
		final Intent i = new Intent();

		// The position indexes items directly because the adapter maps each row to the same index;
		// the launch extras are echoed under "data", which lets the caller read back what it
		// started with.
		i.putExtra("selected", items.get(position));
		i.putExtra("data", getIntent().getExtras());

		i.putExtra("selected_position", position);

		setResult(Constants.OK, i);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(Constants.CANCEL);
		finish();
	}

	/**
	 * Row n shows items.get(n), and the item id is simply the position.
	 */
	public class SelectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A recycled row is reused when offered and selection_row is inflated only otherwise;
			// the text is set every time because a recycled row still shows its earlier item.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.selection_row, null);

			final TextView text = (TextView) convertView.findViewById(R.id.item);
			text.setText(items.get(position));

			return (convertView);
		}

	}

}
