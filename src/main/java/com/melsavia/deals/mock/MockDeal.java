/*
 * Builds a deal whose id, title, savings text and description all carry the same random number, so
 * separate instances can be told apart.
 */
package com.melsavia.deals.mock;

import com.melsavia.models.Deal;

public class MockDeal extends Deal {
	public MockDeal() {
		// Math.random() is in [0, 1), so the truncated result is 0 to 99; for example, 0.427 gives
		// 42, so the id is "42" and savings is "42%". Two deals can share a number.
		int r = (int)(100 * Math.random());
		String rid = Integer.toString(r);
		setId(rid);
		setTitle("I wot not, it was, instead: former New York City classroom, bunk bed, morning. The empty classroom" + rid);
		setSavings(rid + "%");
		setDescription("t was, instead: former New York City classroom, bunk bed, morning. The empty classroom was on Mott Street in NoLIta, in St. Patrick\u2019s Old Cathedral School, which closed last year and now serves as the headquarters for Performa 11, the sprawling visual art performance biennial that begins on Tuesday. The bunk bed was standard-issue Ikea. The recent morning was so chilly that the two actors." + rid);
	}
}
