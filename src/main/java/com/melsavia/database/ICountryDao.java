/*
 * Declares storing a collection of countries and reading back the supported ones.
 */
package com.melsavia.database;

import com.melsavia.models.Country;

import java.util.Collection;

public interface ICountryDao {

	public void store(Collection<Country> countries);
	public Collection<Country> getSupportedCountries();
	
}
