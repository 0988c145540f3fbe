/*
 * Builds contact info that holds one telephone entry, a MockTelephoneNumber.
 */
package com.melsavia.details.mock;

import com.melsavia.models.listing.ContactInfo;
import com.melsavia.models.listing.TelephoneNumber;

import java.util.ArrayList;

public class MockContact extends ContactInfo {

	public MockContact() {
		// The list is set first because the next line adds to whatever getTel returns.
		setTel(new ArrayList<TelephoneNumber>());
		getTel().add(new MockTelephoneNumber());
	}

}
