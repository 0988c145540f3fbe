/*
 * Supplies gallery item views for listings, reusing convertView and filling it through
 * MerchantViewUtils; every position goes through getItem, so views wrap around the list.
 */
package com.melsavia.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsavia.R;
import com.melsavia.activities.util.MerchantViewUtils;
import com.melsavia.models.listing.Listing;

import java.util.List;

/**
 * The featured businesses on top of the results, as an endless carousel: position n shows merchant
 * n modulo their number, so the auto-scrolling gallery never runs out.
 */
public class MerchantGalleryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Listing> merchants;
	private final MerchantViewUtils viewUtils;

	public MerchantGalleryAdapter(Context context, List<Listing> merchants, MerchantViewUtils viewUtils) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.merchants = merchants;
		this.viewUtils = viewUtils;
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so getItem, whose modulo by size would divide by zero, is never
		// asked for an item.
		return merchants.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Listing getItem(int position) {
		// Positions wrap around: with 3 merchants, position 7 gives 7 % 3 = 1, the second
		// merchant.
		return merchants.get(position % merchants.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the merchant, so a merchant shown again gets a different id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the gallery adds the returned view to parent itself.
			view = inflater.inflate(R.layout.gallery_item_serp, parent, false);
		}
		return viewUtils.setHeaderMerchantView(view, getItem(position));
	}
}
