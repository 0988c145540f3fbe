/*
 * Hands out the ORMLite connection source of whichever open helper the injected provider returns,
 * asking that provider again on every get call.
 */
package com.melsavia.db;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class ConnectionSourceProvider implements Provider<ConnectionSource> {
	
	@Inject
	protected Provider<OrmLiteSqliteOpenHelper> openHelperProvider;

	@Override
	public ConnectionSource get() {
		return openHelperProvider.get().getConnectionSource();
	}
}
