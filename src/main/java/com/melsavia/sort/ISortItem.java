/*
 * One sort option: label, typed value and URL fragment.
 */
package com.melsavia.sort;

import com.melsavia.api.urlbuilder.UrlPart;

public interface ISortItem<T> {
	public String getLabel();
	public T getValue();
	public UrlPart getUrlPart();
}
