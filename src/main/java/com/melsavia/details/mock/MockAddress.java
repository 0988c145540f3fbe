/*
 * Fills an address with a fixed town, post code, number and two lines.
 */
package com.melsavia.details.mock;

import com.melsavia.models.listing.Address;

public class MockAddress extends Address {

	public MockAddress() {
		setTown("Amsterdam");
		setPostCode("1011AB");
		setNameOrNumber("11");
		setLine1("Damrak");
		setLine2("Naatje");
	}

}
