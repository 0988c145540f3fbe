package com.ad4screen.sdk.tracking.model;

/**
 * The device and application information the Tracker sends to the tracking services
 */
public final class DeviceInfo
{
	public String sdkVersion;
	public String partnerId;
	public String privateKey;
	public String deviceModel;
	public String osVersion;
	public String packageName;
	public String appName;
	public String appVersionCode;
	public String iso3Language;
	public String language;
	public String displayCountry;
	public String countryName;
	public String iso3Country;
	public String ipAddress;
	public String udid; // ANDROID_ID
	public String telephonyDeviceId; // IMEI, sent as androidid
	public String installDate;
}
