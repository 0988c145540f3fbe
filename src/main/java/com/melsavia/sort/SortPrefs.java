/*
 * Singleton holding the chosen sort character and its position in DefaultSort's list. setSortPrefs
 * updates both together, so they stay in step.
 */
package com.melsavia.sort;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class SortPrefs implements ISortPrefs<Character> {

    /**
     * The index stays 0 and the value null until setSortDefaults or setSortPrefs is first called.
     */
    private int currentIndex;
    private Character currentValue;
    
    @Inject
    private DefaultSort sortitems;
    
	@Override
	public void setSortDefaults() {
		setSortPrefs(Character.valueOf('b'));	
	}

	@Override
	public void setSortPrefs(Character _value) {

		this.currentValue = _value;
		// An unknown value is still stored, but its index falls back to 0; for example 'x' leaves
		// the value 'x' with index 0.
		currentIndex = sortitems.getIndex(_value);
	
	}
	
	@Override
	public int getCurrentSelectedIndex() {
		return this.currentIndex;
	}

	@Override
	public Character getCurrentSelectedPref() {
		return this.currentValue;
	}

}
