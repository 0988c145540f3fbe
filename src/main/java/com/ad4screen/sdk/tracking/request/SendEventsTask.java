/*
 * Builds a sendMsgEvents SOAP request for one event type with a list of detail strings. The
 * RequestTask base sends it to the SOAP URL from TrackingSettings and hands the reply to
 * onResponse, which parses it with ErrorResponseHandler. The publicKey element carries a hash of
 * the udid, private key and event type.
 */
package com.ad4screen.sdk.tracking.request;

import android.text.TextUtils;

import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.request.RequestTask;
import com.ad4screen.sdk.tracking.model.DeviceInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;
import com.ad4screen.sdk.tracking.parser.ErrorResponseHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SendEventsTask handles the communication with the wsapptrk service
 */
public final class SendEventsTask extends RequestTask
{
	private  TrackingSettings settings;
	private  DeviceInfo deviceInfo;
	private  long eventType;
	/**
	 * Holds the varargs array; it is null only when a caller passes an explicit null, which
	 * getBody treats as no details.
	 */
	private  String[] details;

	public SendEventsTask(TrackingSettings settings, DeviceInfo deviceInfo, long eventType, String... details)
	{

		this.settings = settings;
		this.eventType = eventType;
		this.deviceInfo = deviceInfo;
		this.details = details;
	}

	@Override
	protected final String getUrl() {
		return settings.soapUrl;
	}

	@Override
	protected final String getBody() {

		StringBuilder detailsXml = new StringBuilder();
		detailsXml.append("<details>\n");

		// With no details, the body still contains an empty details element with its opening and
		// closing tags.
		if (details != null) {
			for (String detail : details) {
				// String.valueOf turns a null detail into the text "null", and htmlEncode escapes
				// markup, so a detail "a<b" becomes <string>a&lt;b</string>.
				detailsXml.append("<string>").append(TextUtils.htmlEncode(String.valueOf(detail))).append("</string>\n");
			}
		}
		detailsXml.append("</details>\n");

		// Hash fields
		String md5 = SdkUtils.hash(deviceInfo.udid + deviceInfo.privateKey + eventType);

		// %5$d formats eventType as an integer, and %6$s inserts the prebuilt details block,
		// already escaped, verbatim.
		return String.format(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
						"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"http://wsapptrk.local/wsapptrk\">\n" +
						"<SOAP-ENV:Body><sendMsgEvents>\n" +
						"<partnerId>%1$s</partnerId>\n" +
						"<publicKey>%2$s</publicKey>\n" +
						"<version>1.0</version>\n" +
						"<udid>%3$s</udid>\n" +
						"<androidid>%4$s</androidid>\n" +
						"<eventType>%5$d</eventType>\n" +
						"%6$s" +
						"</sendMsgEvents>\n" +
						"</SOAP-ENV:Body></SOAP-ENV:Envelope>",
				deviceInfo.partnerId,
				md5, // publickey
				deviceInfo.udid,
				deviceInfo.telephonyDeviceId,
				eventType,
				detailsXml.toString()
		);
	}

	@Override
	protected final void onResponse(String response) {
		ErrorResponseHandler handler = null;
		// ParserConfigurationException, SAXException and IOException are all caught, so a
		// malformed reply ends the task without an exception reaching the caller.
		try {
			handler = new ErrorResponseHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response)), handler);
		} catch (ParserConfigurationException e) {
			// Won't happen
		} catch (SAXException e) {
			// XML parsing error
		} catch (IOException e) {
			// Won't happen
		}
	}
}
