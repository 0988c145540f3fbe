/*
 * Returns response content for a URL, either plainly or by posting a parameter map.
 */
package com.melsavia.api;

import java.util.Map;

public interface RestClient {
	String getContent(String url) throws Exception;
	String getPostContent(String url, Map<String,String> postParam) throws Exception;
}
