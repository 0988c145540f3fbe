/*
 * Wraps a listing as a map item titled with its name and first address line, and builds a
 * multi-line snippet of address, postcode and phone for display.
 */
package com.melsavia.activities.maps;

import com.melsavia.models.listing.Listing;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class ListingOverlayItem extends OverlayItem {
	
	private Listing listing;
		
	public ListingOverlayItem(GeoPoint point, Listing _listing) {
		// The listing, its core and its address must be non-null here, since the title and snippet
		// are read from them.
		super(point, _listing.getCore().getName(), _listing.getAddress().getLine1());
		listing = _listing;
	}
	
	public Listing getListing() {
		return listing;
	}
	
	@Override
	public String getSnippet() {
		StringBuffer sb = new StringBuffer();
		String address = listing.getAddress().getAddressLine();
		sb.append(address);
		
		String postalCode = listing.getAddress().getPostCode();
		
		// The postcode is checked after trimming but appended as given: address "1 High St" with
		// postcode "AB1" gives "1 High St, AB1".
		if (postalCode != null && !postalCode.trim().equals("")) {
			sb.append(", ");
			sb.append(postalCode);
		}
		
		// The primary phone goes on its own line only when the tel list exists and has at least
		// one entry.
		if (listing.getContact().getTel() != null && listing.getContact().getTel().size() > 0) {
			String tel = listing.getContact().getPrimaryPhoneNumber();
			sb.append("\n");
			sb.append(tel);
		}
		
		return sb.toString();
	}
	
}
