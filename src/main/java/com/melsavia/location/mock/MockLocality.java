/*
 * A Locality whose id and name both come from one random number in [0, 100).
 */
package com.melsavia.location.mock;

import com.melsavia.models.Locality;

public class MockLocality extends Locality
{
	public MockLocality()
	{
		final double longitude = Math.random()*100;
		// For example, 57.318 gives the suffix "57." and the id 57, while 3.14 gives "3.1" and the
		// id 3.
		final String suffix = Double.toString(longitude).substring(0, 3);
		
		this.id = (long)longitude;
		this.name = "Atlantis" + suffix;
		this.county = "Greater London Area";
	}
}
