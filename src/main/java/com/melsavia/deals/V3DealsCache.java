/*
 * Caches deal collections per locality-and-count key under one shared timestamp. Every store
 * resets that timestamp, and every read first drops the whole map if the last store is over five
 * minutes old.
 */
package com.melsavia.deals;

import android.text.format.Time;

import com.melsavia.models.Deal;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.HashMap;

@Singleton
public class V3DealsCache implements DealsCache {
	
	private volatile HashMap<String, Collection<Deal>> dealsForLocality;
	private volatile Time timeStamp;
	
	public V3DealsCache() {
		dealsForLocality = new HashMap<String, Collection<Deal>>();
		timeStamp = new Time();
		timeStamp.setToNow();
	}

	@Override
	public void storeDealsForLocality(Long localityId, int count, Collection<Deal> deals) {
		// Locality 42 with count 10 gives the key "42/10". A null collection is stored as given.
		dealsForLocality.put(localityId + "/" + count, deals);
		timeStamp.setToNow();
	}

	@Override
	public Collection<Deal> getDealsForLocality(Long localityId, int count) {
		Time now = new Time();
		now.setToNow();
		long current = now.toMillis(true);
		long stamp = timeStamp.toMillis(true);
		
		// cached deals go stale after five minutes
		if(current - stamp > 300000L) {
			// Because one store refreshes the timestamp for all keys, older entries live on until
			// five minutes pass with no store.
			dealsForLocality = new HashMap<String, Collection<Deal>>();
		}
		
		return dealsForLocality.get(localityId + "/" + count);
	}

}
