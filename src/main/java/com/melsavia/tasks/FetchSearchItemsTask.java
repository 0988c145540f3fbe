/*
 * Fetches autocomplete items for a term on a background thread from the injected SearchItemManager
 * and passes the list, unchanged, to the FetchSearchItemsCallback. Only onSuccess calls the
 * callback, so a failed fetch leaves it uncalled.
 */
package com.melsavia.tasks;

import android.content.Context;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.autocomplete.SearchItemManager;
import com.melsavia.tasks.callbacks.FetchSearchItemsCallback;
import com.google.inject.Inject;

import java.util.List;

import roboguice.util.RoboAsyncTask;

public class FetchSearchItemsTask extends RoboAsyncTask<List<AutoCompleteItem>> {

	@Inject
	private SearchItemManager searchItemManager;
	
	private String term;
	private FetchSearchItemsCallback callback;
	
	public FetchSearchItemsTask(Context context, String term, FetchSearchItemsCallback callback) {
		super(context);
		this.term = term;
		this.callback = callback;
	}
	
	@Override
	public List<AutoCompleteItem> call() throws Exception {
		return searchItemManager.getItems(term);
	}

	@Override
	protected void onSuccess(List<AutoCompleteItem> items) {
		callback.setSearchItems(items);
	}
}
