/*
 * RequestTask that targets a URL fixed at construction, supplies no body, and leaves its response
 * handler empty.
 */
package com.ad4screen.sdk.tracking.request;

import com.ad4screen.sdk.common.request.RequestTask;

/**
 * SimpleRequestTask sends a web request to the passed url
 */
public final class SimpleRequestTask extends RequestTask
{
	private String url;

	public SimpleRequestTask(String url)
	{
		this.url = url;
	}

	@Override
	protected final String getUrl() {
		return this.url;
	}

	@Override
	protected final String getBody() {
		return null;
	}

	@Override
	protected final void onResponse(String response) {
	}
}
