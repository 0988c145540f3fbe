package com.melsavia.deals;

import com.melsavia.models.Deal;

import java.util.Collection;

public interface DealsAdapter {
	
	/**
	 * Overloads without a radius leave the radius to the implementation. Every lookup may throw,
	 * so callers must handle failures.
	 */
	public Collection<Deal> getDealsByGeo(double latitude, double longitude) throws Exception;
	public Collection<Deal> getDealsByGeo(double latitude, double longitude, int radius) throws Exception;
	public Collection<Deal> getDealsByGeoByCategory(double latitude, double longitude, long categoryId, int radius) throws Exception;
	public Collection<Deal> getDealsByLocality(long localityId) throws Exception;
	public Collection<Deal> getDealsByLocality(long localityId, int radius) throws Exception;
	public Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId) throws Exception;
	public Collection<Deal> getDealsByLocalityByCategory(long localityId, long categoryId, int radius) throws Exception;

}
