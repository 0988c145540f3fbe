/*
 * Parses the SendMessage SOAP reply into a status, a list of partners with their name/value
 * fields, and an optional notification tracking URL. A partner start tag opens a new PartnerInfo
 * that collects field elements until its end tag. Once a status other than "continue" is read,
 * every later element is ignored, so partners after it are never collected.
 */
package com.ad4screen.sdk.tracking.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ad4screen.sdk.tracking.model.PartnerInfo;

/**
 * SendMessage handler for parsing partner information
 */
public final class SendMessageResponseHandler extends DefaultHandler
{
	private StringBuilder text = new StringBuilder(64);
	/**
	 * Non-null only between a partner's start and end tags, so field elements outside a partner
	 * are dropped.
	 */
	private PartnerInfo currentPartner = null;
	public String status = null;
	public ArrayList partners = new ArrayList(); // <PartnerInfo>
	public String notificationTrackingUrl = null;

	@Override
	public final void characters(char[] characters, int start, int length) throws SAXException
	{
		super.characters(characters, start, length);
		text.append(characters, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name) throws SAXException
	{
		super.endElement(uri, localName, name);
		if (status == null) {
			if ("partner".equalsIgnoreCase(localName)) {
				currentPartner = null;
			} else if ("status".equalsIgnoreCase(localName)) {
				String value = text.toString().trim();
				// For example, "<status> Continue </status>" trims to "Continue" and leaves status
				// null. Any other text, even an empty one, becomes the status and stops further
				// parsing.
				if (!"continue".equalsIgnoreCase(value)) {	// "continue" signifies everything went OK
					status = value;
				}
			} else if ("notificationtrackingurl".equalsIgnoreCase(localName)) {
				// Stored even when empty after trimming, and a later element of the same name
				// overwrites it.
				notificationTrackingUrl = text.toString().trim();
			}
		}
	}

	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
		partners = new ArrayList();
		text = new StringBuilder(64);
		currentPartner = null;
		status = null;
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		if (status == null) {
			text = new StringBuilder(64);
			if ("partner".equalsIgnoreCase(localName)) {
				currentPartner = new PartnerInfo();
				// name is null when the attribute is absent; the partner is still added to the
				// list.
				currentPartner.name = attributes.getValue("name");
				partners.add(currentPartner);
			} else if ("field".equalsIgnoreCase(localName) && currentPartner != null) {
				String fieldName = attributes.getValue("name");
				String value = attributes.getValue("value");
				// A field missing either attribute is skipped, and a repeated name overwrites the
				// earlier value in the map.
				if (fieldName != null && value != null) {
					currentPartner.fields.put(fieldName, value);
				}
			}
		}
	}
}
