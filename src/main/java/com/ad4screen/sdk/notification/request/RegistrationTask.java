/*
 * Posts a SOAP registerDevice call carrying the device's registration id, its ids and the partner
 * credentials, and logs a refusal. getBody fills the envelope from the constructor's values,
 * SoapRequest adds the SOAPAction header, and RequestTask sends it to getUrl and passes the reply
 * to onResponse on whatever worker runs the task.
 */
package com.ad4screen.sdk.notification.request;

import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.request.SoapRequest;
import com.ad4screen.sdk.notification.xml.NotificationXmlHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * RegistrationTask sends the C2DM registration id of this device to the notification service
 */
public final class RegistrationTask extends SoapRequest
{
    /**
     * All five values are set once by the constructor and written into the request body as given.
     */
    private String registrationId;
    private String pushId;
    private String sdkId;
    private String partnerId;
    private String privateKey;
    
    public RegistrationTask(final String registrationId, final String pushId, final String sdkId, final String partnerId, final String privateKey)
    {
        this.registrationId = registrationId;
        this.pushId = pushId;
        this.sdkId = sdkId;
        this.partnerId = partnerId;
        this.privateKey = privateKey;
    }
    
    @Override
    protected final String getBody()
    {
        // Each %n$s picks its argument by position, so the six values fill the elements in the
        // same order; the version element always carries "2.0".
        return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://www.acmesoft.example/Service\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" >\n<SOAP-ENV:Body>\n<registerDevice>\n<registrationId>%1$s</registrationId>\n<pushId>%2$s</pushId>\n<sdkId>%3$s</sdkId>\n<partnerId>%4$s</partnerId>\n<privateKey>%5$s</privateKey>\n<version>%6$s</version>\n</registerDevice>\n</SOAP-ENV:Body></SOAP-ENV:Envelope>", this.registrationId, this.pushId, this.sdkId, this.partnerId, this.privateKey, "2.0");
    }
    
    // The service answers <status>OK</status>
    @Override
    protected final void onResponse(final String response)
    {
        try
        {
            final NotificationXmlHandler notificationXmlHandler = new NotificationXmlHandler();
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness the parser resolves the SOAP-ENV prefixes of the reply to
            // namespaces before the handler sees each element.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(response)), notificationXmlHandler);
            // A non-null error left by the handler after parsing is logged as a refusal; otherwise
            // nothing is logged.
            if (notificationXmlHandler.error != null)
            {
                SdkUtils.logError("C2DM registration refused : " + notificationXmlHandler.error);
            }
        }
        catch (ParserConfigurationException ex) {}
        catch (SAXException ex) {
            // A reply that is not well-formed XML is logged, while parser setup and read failures
            // are ignored.
            SdkUtils.logError("C2DM registration : unreadable response");
        }
        catch (IOException ex) {}
    }
    
    @Override
    protected final String getUrl()
    {
        // The endpoint is fixed and always posted to, since getBody never returns null.
        return "https://wsnotif.acmesoft.example/index.php";
    }
}
