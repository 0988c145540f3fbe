/*
 * Fetches check-in deals for one listing and reported type; may throw.
 */
package com.melsavia.deals;

import com.melsavia.models.CheckInDeal;

import java.util.List;

public interface CheckInDealsAdapter {
	
	List<CheckInDeal> getCheckInDeals(int listingId, String dealReportedType) throws Exception;
}
