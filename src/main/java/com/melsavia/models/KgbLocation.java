package com.melsavia.models;

/**
 * A point given by the API, such as the pin a deals search was centred on.
 */
public class KgbLocation {

	public double lat;

	public double lon;
}
