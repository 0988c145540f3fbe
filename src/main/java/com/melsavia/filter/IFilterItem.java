/*
 * Describes one filter option: a typed value, its display label and a URL part.
 */
package com.melsavia.filter;

import com.melsavia.api.urlbuilder.UrlPart;

public interface IFilterItem<T> {

	public T getValue();

	public String getLabel();

	public UrlPart getUrlPart();

}
