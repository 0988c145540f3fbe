package com.melsavia.autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melsavia.L;
import com.melsavia.R;
import com.melsavia.database.DbRecentAdapter;
import com.melsavia.models.Locality;
import com.melsavia.prefs.KGBPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutocompleteAdapter<T extends AutoCompleteItem> extends
		ArrayAdapter<T> implements Filterable {

	private final String TAG = getClass().getSimpleName();

	/**
	 * The items shown, replaced as a whole by setItems, setRecentItems and the filter's results.
	 * getCount and getItem read this field rather than the list given to the superclass.
	 */
	private volatile List<T> items;

	/**
	 * The items the filter matches against, set with items by setItems and setRecentItems. Lists
	 * are replaced, never changed, once the filter's worker thread may read them.
	 */
	private volatile List<T> allItems;

	/**
	 * Keyed by item text, replaced as a whole by setRecentItems. Items whose text is a key get the
	 * recent label; the filter matches the keys instead of those items.
	 */
	private volatile Map<String, T> recentItemMap = new HashMap<String, T>();

	private Context context;

	private KGBPreferences prefs;

	private DbRecentAdapter<T> dbRecentAdapter;

	public AutocompleteAdapter(Context _context, KGBPreferences prefs,
			List<T> _items, DbRecentAdapter<T> dbAdapter) {
		super(_context, 0, _items);

		this.context = _context;
		this.items = _items;
		this.allItems = _items;
		this.prefs = prefs;
		this.dbRecentAdapter = dbAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Reuses the recycled row when one is given, and inflates a new row only otherwise.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.listrow_autocomplete, null);

		}

		T item = items.get(position);

		TextView txtTerm = (TextView) row.findViewById(R.id.txtTerm);

		txtTerm.setText(item.toString());

		TextView txtRecent = (TextView) row.findViewById(R.id.txtRecent);

		txtRecent.setVisibility(recentItemMap.get(item.toString()) != null ? View.VISIBLE
				: View.GONE);

		return row;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Filter getFilter() {

		Filter nameFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				fetchTerm();

				ArrayList<T> tempShownItems = new ArrayList<T>();

				// One map for the whole pass, even if setRecentItems replaces it meanwhile.
				Map<String, T> recent = recentItemMap;
				List<String> keys = new ArrayList<String>(
						recent.keySet());

				Collections.sort(keys);

				// A null or empty constraint yields zero results, so publishResults keeps the
				// current items.
				if (constraint != null && constraint.length() > 0) {
					// Recent items whose text matches are shown with their recent label.
					for (String key : keys) {
						if (key.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
							tempShownItems.add(recent.get(key));
						}
					}

					for (T item : allItems) {

						String str = null;
						if (item instanceof com.melsavia.autocomplete.AutoCompleteItem) {
							str = item.getString();
						}

						// Items already held as recent are skipped, so they are not shown twice.
						if (recent.containsKey(item.getString())) {
							continue;
						}

						// Prefix match that ignores case, so "Piz" matches "pizza".
						if (str.toLowerCase().startsWith(
								constraint.toString().toLowerCase())) {
							tempShownItems.add(item);
						}
					}
				}

				FilterResults filterResults = new FilterResults();

				Collections.sort(tempShownItems);

				filterResults.values = tempShownItems;
				filterResults.count = tempShownItems.size();

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				if (results != null) {
					// An empty result leaves the current items in place rather than clearing the
					// list.
					if (results.count > 0) {
						// Filter calls publishResults on the UI thread after performFiltering
						// finishes on a worker thread. The shown list is replaced here, and the
						// list the filter matches against stays whole for a later, wider term.
						items = new ArrayList<T>((Collection<? extends T>) results.values);
					}

				}

				notifyDataSetChanged();
			}
		};

		return nameFilter;
	}

	/**
	 * Replaces the contents with the recent terms from the database. A failure in open propagates
	 * before the list is replaced.
	 */
	public void setRecentItems() {

		List<T> recentItems = new ArrayList<T>();
		Map<String, T> recentMap = new HashMap<String, T>();

		dbRecentAdapter.open();

		try {

			for (T recent : dbRecentAdapter.getRecentTerms()) {
				recentItems.add(recent);
				recentMap.put(recent.getString(), recent);
			}

		} finally {
			try {
				// Closing happens even when reading throws. A failure to close is logged, not
				// rethrown.
				dbRecentAdapter.close();
			} catch (Exception e) {
				L.ex(TAG, e);
			}
		}

		items = recentItems;
		allItems = recentItems;
		recentItemMap = recentMap;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	public boolean contains(T item) {
		return items.contains(item);
	}

	/**
	 * Returns the stored instance that equals the given item, or null when there is none.
	 */
	public T getEquivalentItem(T item) {

		int index = items.indexOf(item);

		if (index != -1) {
			return items.get(index);
		} else {
			return null;
		}

	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * Sorts the caller's list in place, so the caller also sees the new order.
	 */
	public void setItems(List<T> items) {
		synchronized (items) {
			Collections.sort(items);
			this.items = items;
			this.allItems = items;
		}

	}

	/**
	 * Chooses the locality or the item search term from the class of the first element. Returns
	 * null when there are no items.
	 */
	private String fetchTerm() {

		String txt = null;

		if (items == null || items.size() == 0) {
			return null;
		}

		if (items.get(0) instanceof com.melsavia.models.Locality) {

			txt = prefs.getLocalitySearchTerm();

		} else {
			txt = prefs.getItemSearchTerm();
		}

		return txt;
	}

	/**
	 * Class of the first element, or null when the list is null or empty.
	 */
	private Class<? extends AutoCompleteItem> isType() {
		return items == null || items.size() == 0 ? null : items.get(0)
				.getClass();
	}

}
