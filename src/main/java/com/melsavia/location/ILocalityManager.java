/*
 * Stores, reads and clears the single current Locality.
 */
package com.melsavia.location;

import com.melsavia.models.Locality;

public interface ILocalityManager {
	void storeLocality(Locality locality);

	Locality getLocality();

	void clearLocality();
}
