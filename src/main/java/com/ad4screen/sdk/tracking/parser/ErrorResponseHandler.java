/*
 * SAX handler that keeps the trimmed text of the first error element whose content is not blank,
 * found in any namespace and in any letter case. After a match, text buffering stops resetting and
 * the result is frozen until the next document.
 */
package com.ad4screen.sdk.tracking.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extracts the first non-empty error element from a response xml
 */
public final class ErrorResponseHandler extends DefaultHandler
{
	private StringBuilder text = new StringBuilder(64);
	public String error = null;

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
		// A later error element is ignored once one has matched, but a whitespace-only error
		// element leaves error null, so a later one can still fill it.
		if (error == null && "error".equalsIgnoreCase(localName)) {
			String errorResponse = text.toString().trim();
			if (errorResponse != null && errorResponse.length() > 0) {
				error = errorResponse;
			}
		}
	}

	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
		// Resetting here lets one handler instance parse several documents.
		text = new StringBuilder(64);
		error = null;
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		if (error == null) {
			// The buffer restarts at every start tag, so for <error>a<b/>c</error> the error text
			// is "c", not "ac".
			text = new StringBuilder(64);
		}
	}
}
