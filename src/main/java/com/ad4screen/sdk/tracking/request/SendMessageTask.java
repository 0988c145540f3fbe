/*
 * Builds the sendMessageApptrk SOAP request describing the device and app, sends it to the SOAP
 * URL, and applies the reply to TrackingSettings. A reply without a failing status may replace the
 * stored notification tracking URL and has each listed partner dispatched through PartnerRegistry.
 * A failing status turns repeat tracking off, and that change is persisted.
 */
package com.ad4screen.sdk.tracking.request;

import android.text.TextUtils;

import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.request.RequestTask;
import com.ad4screen.sdk.tracking.model.DeviceInfo;
import com.ad4screen.sdk.tracking.model.PartnerInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;
import com.ad4screen.sdk.tracking.parser.SendMessageResponseHandler;
import com.ad4screen.sdk.tracking.partners.PartnerRegistry;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SendMessageTask handles the communication with the wsapptrk service
 */
public final class SendMessageTask extends RequestTask
{
	private  TrackingSettings settings;
	private  DeviceInfo deviceInfo;

	public SendMessageTask(TrackingSettings settings, DeviceInfo deviceInfo)
	{
		this.settings = settings;
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected final String getUrl() {
		return settings.soapUrl;
	}

	/**
	 * The hash concatenates fifteen values with no separators, udid first and private key last, in
	 * an order unlike the XML element order, so reordering one list does not require reordering
	 * the other.
	 */
	@Override
	protected final String getBody() {
		// Hash fields
		String md5 = SdkUtils.hash(
				deviceInfo.udid + deviceInfo.deviceModel + deviceInfo.osVersion + deviceInfo.packageName +
						deviceInfo.iso3Language + deviceInfo.appVersionCode + deviceInfo.appName + deviceInfo.displayCountry +
						deviceInfo.countryName + deviceInfo.iso3Country + deviceInfo.language + deviceInfo.ipAddress +
						deviceInfo.installDate + deviceInfo.sdkVersion + deviceInfo.privateKey);

		// Only the free-text values (device model, OS version, country names and app name) go
		// through htmlEncode. The positional indexes tie arguments to elements; for example, %8$s,
		// the package name, fills appname, and %15$s, the escaped app name, fills displayAppname.
		return String.format(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
						"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://www.service.example/Service\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" >\n" +
						"<SOAP-ENV:Body>\n" +
						"<sendMessageApptrk>\n" +
						"<version>%1$s</version>\n" +
						"<udid>%2$s</udid>\n" +
						"<androidid>%3$s</androidid>\n" +
						"<partnerId>%4$s</partnerId>\n" +
						"<publicKey>%5$s</publicKey>\n" +
						"<deviceModel>%6$s</deviceModel>\n" +
						"<deviceSystemVersion>%7$s</deviceSystemVersion>\n" +
						"<appname>%8$s</appname>\n" +
						"<lang>%9$s</lang>\n" +
						"<region>%10$s</region>\n" +
						"<country>%11$s</country>\n" +
						"<countryCode>%12$s</countryCode>\n" +
						"<language>%13$s</language>\n" +
						"<bundleVersion>%14$s</bundleVersion>\n" +
						"<displayAppname>%15$s</displayAppname>\n" +
						"<ip>%16$s</ip>\n" +
						"<creationTime>%17$s</creationTime>\n" +
						"</sendMessageApptrk>\n" +
						"</SOAP-ENV:Body></SOAP-ENV:Envelope>",
				deviceInfo.sdkVersion,
				deviceInfo.udid,
				deviceInfo.telephonyDeviceId,
				deviceInfo.partnerId,
				md5,
				TextUtils.htmlEncode(deviceInfo.deviceModel),
				TextUtils.htmlEncode(deviceInfo.osVersion),
				deviceInfo.packageName,
				deviceInfo.iso3Language,
				TextUtils.htmlEncode(deviceInfo.displayCountry),
				TextUtils.htmlEncode(deviceInfo.countryName),
				deviceInfo.iso3Country,
				deviceInfo.language,
				deviceInfo.appVersionCode,
				TextUtils.htmlEncode(deviceInfo.appName),
				deviceInfo.ipAddress,
				deviceInfo.installDate
		);
	}

	@Override
	protected final void onResponse(String response) {
		SendMessageResponseHandler handler = null;
		// Settings change only after parse returns, so a parse error partway through leaves the
		// notification URL and repeat flag untouched and dispatches no partners.
		try {
			handler = new SendMessageResponseHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response)), handler);

			// status is null when every status element read "continue" or when the reply had no
			// status element.
			if (handler.status == null) {
				// if notificationTrackingUrl has been set in the response update the settings
				if (handler.notificationTrackingUrl != null) {
					// Persisted at once; an empty notificationtrackingurl element stores an empty
					// string.
					settings.setNotificationTrackingUrl(handler.notificationTrackingUrl);
				}

				// Interpret partners
				for (int i = 0, len = handler.partners.size(); i < len; i++) {
					PartnerInfo partnerTracking = (PartnerInfo) handler.partners.get(i);
					PartnerRegistry.dispatch(settings, partnerTracking);
				}
			} else {
				// status other than "continue": disable repeatTracking
				settings.setRepeatTracking(false);
			}
		} catch (ParserConfigurationException e) {
			// Won't happen
		} catch (SAXException e) {
			// XML parsing error
		} catch (IOException e) {
			// Won't happen
		}
	}
}
