/*
 * Builds a vertical list from an ArrayAdapter all at once. setAdapter() clears the layout and asks
 * the adapter for one view per item. Each view gets a top, middle, bottom or single rounded
 * background by its position, and a separator goes between neighbours. The item views are kept in
 * itemViews, so a click finds its row there and reports the row and adapter item to the listener.
 * Later adapter changes appear only after setAdapter() is called again.
 */
package com.melsavia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.melsavia.R;

import java.util.ArrayList;
import java.util.List;

public class TableViewLayout<T> extends LinearLayout {

	public interface OnItemClickListener<T> {
		public void onClick(int row, T item);
	}
	
	private Context context;
	private ArrayAdapter<T> adapter;
	private LayoutInflater inflater;
	
	private List<View> itemViews = new ArrayList<View>();
	private OnItemClickListener<T> onItemClickListener;
	
	public TableViewLayout(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		
		this.setOrientation(VERTICAL);
	}

	public void setAdapter(ArrayAdapter<T> _adapter) {
		adapter = _adapter;
		int size = _adapter.getCount();
		
		//Reset this layout
		removeAllViews();
		refreshDrawableState();
		itemViews.clear();
		
		//Add each item with the right background according to its position
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty adapter hides the whole layout rather than showing an empty rounded box.
		if (size == 0) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			this.setBackgroundResource(R.drawable.bg_rounded);
			for (int index = 0; index < size; index++) {
				View view = _adapter.getView(index, null, this);
				// With 3 items, index 0 gets the top shape, 1 the middle and 2 the bottom; a lone
				// item gets the single shape.
				if(index==0 && size>1)
					view.setBackgroundResource(R.drawable.tableitembg_rounded_top);
				else if (index==size-1 && size>1)
					view.setBackgroundResource(R.drawable.tableitembg_rounded_bottom);
				else if (index==0 && size==1)
					view.setBackgroundResource(R.drawable.tableitembg_rounded_single);
				else
					view.setBackgroundResource(R.drawable.tableitembg_rounded_middle);
				view.setOnClickListener(new OnTableItemClickListener());
				itemViews.add(view);
				this.addView(view);
				// Separators go straight into this layout but not into itemViews, so 3 items make
				// 5 children while rows stay 0 to 2.
				if(index != size-1)
					inflater.inflate(R.layout.tableview_separator, this,true);
			}
		}
	}
	
	private class OnTableItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// indexOf matches the exact view object stored by setAdapter, so the row is the item's
			// adapter position.
			int row = itemViews.indexOf(v);
			// The listener may be set before or after setAdapter; while it is null, clicks are
			// ignored.
			if (onItemClickListener != null) {
				onItemClickListener.onClick(row, adapter.getItem(row));
			}
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		onItemClickListener = listener;
	}
	
}
