package com.melsavia.deals;

import com.melsavia.models.Deal;

import java.util.Collection;

public interface DealsAdapter {
	
	/**
	 * Overloads without a count leave the count to the implementation. Every lookup may throw,
	 * so callers must handle failures.
	 */
	public Collection<Deal> getDealsByGeo(double latitude, double longitude) throws Exception;
	public Collection<Deal> getDealsByGeo(double latitude, double longitude, int count) throws Exception;
	public Collection<Deal> getDealsByGeoByCategory(double latitude, double longitude, long categoryId, int count) throws Exception;
	public Collection<Deal> getDealsByLocality(long localityId) throws Exception;
	public Collection<Deal> getDealsByLocality(long localityId, int count) throws Exception;
	public Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId) throws Exception;
	public Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId, int count) throws Exception;

}
