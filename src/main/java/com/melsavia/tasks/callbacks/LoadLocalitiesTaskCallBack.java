/*
 * Receives localities from LoadLocalitiesTaskRG together with the term they were loaded for, which
 * may be null.
 */
package com.melsavia.tasks.callbacks;

import com.melsavia.models.Locality;

import java.util.List;

public interface LoadLocalitiesTaskCallBack {

	public void initLocalityAutocompleteList(String term, List<Locality> localities);
}
