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
	
	public FetchSearchItemsTask(Context context, String term, FetchSearchItemsCallback callback) {
		super(context);
		this.term = term;
	}
	
	/**
	 * Runs getItems off the UI thread. Exceptions are not caught here and go to the task's own
	 * exception handling.
	 */
	@Override
	public List<AutoCompleteItem> call() throws Exception {
		return searchItemManager.getItems(term);
	}
}
