/*
 * Lists the fixed places that can be simulated and maps each one to a lowercase two-letter country
 * code.
 */
package com.melsavia.location.mock;

public enum EMockLocation{
	LEEDS, SWANSEA, PARIS, LONDON, MARSEILLE, SURREY, CARDIFF;

	public static String getCountryCode(EMockLocation location){
		String countryCode = null;
		switch (location) {
		// Only PARIS and MARSEILLE give "fr"; every other constant falls through to "gb".
		case PARIS:case MARSEILLE:
			countryCode = "fr";
			break;
		default:
			countryCode = "gb";
			break;
		}
		return countryCode;
	}
}
