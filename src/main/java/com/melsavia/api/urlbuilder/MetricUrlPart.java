/*
 * Renders the flag as metric=1 when it is true and as metric=0 when it is false.
 */
package com.melsavia.api.urlbuilder;

public class MetricUrlPart implements UrlPart {

	private static final String METHOD = "metric";

	private boolean metric;

	public MetricUrlPart(boolean metric) {
		this.metric = metric;
	}

	@Override
	public String getString() {
		return METHOD + "=" + (metric ? 1 : 0);
	}
}
