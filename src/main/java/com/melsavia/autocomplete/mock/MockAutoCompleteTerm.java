/*
 * Builds autocomplete terms with fixed ids: id 1 for a randomly numbered "pizza" term, id 2 for
 * caller-supplied text.
 */
package com.melsavia.autocomplete.mock;

import com.melsavia.autocomplete.AutoCompleteTerm;

public class MockAutoCompleteTerm extends AutoCompleteTerm {

    public MockAutoCompleteTerm() {
        super("pizza " + Double.toString(100.0 * Math.random()).substring(0, 3));
        setId(1l);
    }

    public MockAutoCompleteTerm(String term) {
        super(term);
        setId(2l);
    }
    
    
}
