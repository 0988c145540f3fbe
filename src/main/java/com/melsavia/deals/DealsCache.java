package com.melsavia.deals;

import com.melsavia.models.Deal;

import java.util.Collection;

public interface DealsCache {
	
	/**
	 * Keys are locality ids with the count asked for. A null from the getter means no usable entry.
	 */
	void storeDealsForLocality(Long localityId, int count, Collection<Deal> deals);
	Collection<Deal> getDealsForLocality(Long localityId, int count);

}
