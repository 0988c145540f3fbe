/*
 * Answers requests for the generic ORMLite open helper with the KgbDatabaseHelper from
 * OpenHelperManager, so code asking only for the base type still reaches that helper's tables.
 */
package com.melsavia.db;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class OpenHelperProvider implements Provider<OrmLiteSqliteOpenHelper> {
	
	@Inject
	protected Context context;

	@Override
	public OrmLiteSqliteOpenHelper get() {
		return OpenHelperManager.getHelper(context, KgbDatabaseHelper.class);
	}
}
