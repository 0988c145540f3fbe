/*
 * Test terms; the bare constructor appends three characters of a random number, e.g. pizza 42.
 */
package com.melsavia.autocomplete;

public class MockAutoCompleteTerm extends AutoCompleteTerm {

	public MockAutoCompleteTerm() {
		super("pizza " + Double.toString(Math.random() * 100).substring(0, 3));
		this.setId(1);
	}
	
	public MockAutoCompleteTerm(String str)
	{
		super(str);
		this.setId(2);
	}

}
