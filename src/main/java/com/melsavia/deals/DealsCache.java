package com.melsavia.deals;

import com.melsavia.models.Deal;

import java.util.Collection;

public interface DealsCache {
	
	/**
	 * Keys are locality ids with the radius asked for. A null from the getter means no usable entry.
	 */
	void storeDealsForLocality(Long localityId, int radius, Collection<Deal> deals);
	Collection<Deal> getDealsForLocality(Long localityId, int radius);

}
