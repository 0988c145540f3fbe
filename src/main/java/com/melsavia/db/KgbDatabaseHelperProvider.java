/*
 * Supplies the KgbDatabaseHelper from ORMLite's OpenHelperManager for the injected context; each
 * get adds one use to the manager's shared helper.
 */
package com.melsavia.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class KgbDatabaseHelperProvider implements Provider<KgbDatabaseHelper> {
	
	@Inject
	protected Context context;

	@Override
	public KgbDatabaseHelper get() {
		return OpenHelperManager.getHelper(context, KgbDatabaseHelper.class);
	}
}
