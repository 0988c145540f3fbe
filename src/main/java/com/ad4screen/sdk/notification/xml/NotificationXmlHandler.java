/*
 * Collects a notification from a SAX parse of the checkNotification reply. Each element start
 * clears the text buffer, and characters accumulate into it, so endElement reads the trimmed text
 * of the element just closed. A notification element creates the payload, which later text, url
 * and a4sid elements fill. A status other than OK, or an empty text element, records an error and
 * drops the payload. Once error is set, later elements are ignored, so the first error is kept.
 */
package com.ad4screen.sdk.notification.xml;

import com.ad4screen.sdk.notification.model.NotificationPayload;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class NotificationXmlHandler extends DefaultHandler
{
    /**
     * Stays null until a status other than OK or an empty text element is seen; callers check it
     * together with notification.
     */
    public String error;
    public NotificationPayload notification;
    
    // Growable buffer of text contained by an element
    private StringBuilder textBuffer;
    
    public NotificationXmlHandler()
    {
        this.textBuffer = new StringBuilder(64);
        this.error = null;
    }
    
    /**
     * Clearing notification together with setting error means callers never see a partial payload
     * after a failure.
     */
    private void setError(final String error)
    {
        this.error = error;
        this.notification = null;
    }
    
    // External entities are never loaded; an empty source is used instead
    @Override
    public final InputSource resolveEntity(final String publicId, final String systemId)
    {
        return new InputSource(new StringReader(""));
    }
    
    @Override
    public final void characters(final char[] ch, final int start, final int length) throws SAXException
    {
        super.characters(ch, start, length);
        // SAX may split one element's text over several calls, so chunks are appended rather than
        // replaced.
        this.textBuffer.append(ch, start, length);
    }
    
    @Override
    public final void endElement(final String uri, final String localName, final String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        if (this.error == null)
        {
            if ("status".equalsIgnoreCase(localName))
            {
                // Compared after trimming and ignoring case, so " ok " passes, while "KO" becomes
                // the error text.
                final String status = this.textBuffer.toString().trim();
                if (!"OK".equalsIgnoreCase(status))
                {
                    this.setError(status);
                }
            }
            else if ("text".equalsIgnoreCase(localName))
            {
                final String text = this.textBuffer.toString().trim();
                if (text.length() == 0)
                {
                    this.setError("Empty custom notification");
                }
                else
                {
                    this.notification.content = text;
                }
            }
            else if ("url".equalsIgnoreCase(localName))
            {
                final String url = this.textBuffer.toString().trim();
                // An empty url leaves the payload field untouched, unlike an empty text element,
                // which is an error.
                if (url.length() > 0)
                {
                    this.notification.url = url;
                }
            }
            else if ("a4sid".equalsIgnoreCase(localName))
            {
                final String id = this.textBuffer.toString().trim();
                if (id.length() > 0)
                {
                    try
                    {
                        // "42" is stored as 42; a non-numeric value such as "4a" is ignored and
                        // leaves the id as it was.
                        this.notification.notificationId = Integer.valueOf(id);
                    }
                    catch (NumberFormatException ex) {}
                }
            }
        }
    }
    
    @Override
    public final void startDocument() throws SAXException
    {
        super.startDocument();
        // Resets the buffer so that text from an earlier parse with the same handler does not
        // carry over.
        this.textBuffer = new StringBuilder(64);
    }
    
    @Override
    public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if (this.error == null)
        {
            // The buffer is reset only while no error is set, matching endElement, which stops
            // reading it after an error.
            this.textBuffer = new StringBuilder(64);
            if ("notification".equalsIgnoreCase(localName))
            {
                this.notification = new NotificationPayload();
            }
        }
    }
}
