/*
 * Jackson-bound response: "responsestatus" fills an int status and "answer" fills a
 * String-to-String map. getCountryMap returns that stored map itself, which is null when "answer"
 * is absent.
 */
package com.melsavia.api;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class SupportedCountriesResponse {

    @JsonProperty("responsestatus")
    private int responseStatus;

    @JsonProperty("answer")
    private HashMap<String, String> countryMap;

    public Map<String, String> getCountryMap() {
        return countryMap;
    }

    public int getResponseStatus() {
        return responseStatus;
    }
}
