/*
 * Locality manager for mock mode: getLocality stores nothing and builds a new MockLocality on
 * every call, so the id and name differ from one call to the next.
 */
package com.melsavia.location.mock;

import com.melsavia.location.ILocalityManager;
import com.melsavia.models.Locality;

public class MockLocalityManager implements ILocalityManager {

	@Override
	public void storeLocality(Locality locality)
	{
		throw new IllegalArgumentException("not yet implemented");
	}

	@Override
	public Locality getLocality()
	{
		return new MockLocality();
	}

	@Override
	public void clearLocality()
	{
		throw new IllegalArgumentException("not yet implemented");
	}

}
