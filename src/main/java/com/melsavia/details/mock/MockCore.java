/*
 * Gives core info a name and deal count taken from one random draw.
 */
package com.melsavia.details.mock;

import com.melsavia.models.listing.CoreInfo;

public class MockCore extends CoreInfo {

		public MockCore() {
			double r = Math.random();
			setName("nn " + (int)(r*99));
			// For example, r = 0.5 gives the name "nn 49" and a count of 49, while any r of 0.3 or
			// less gives a count of 0.
			setDealcount((r > 0.3 ? (int)(r*99): 0));
		}

}
