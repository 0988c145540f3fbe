/*
 * Builds a SOAP checkNotification request from the device identifiers and partner credentials, and
 * turns the reply into a locally delivered notification. The SoapRequest base drives the exchange:
 * getUrl and getBody describe what is posted, and onResponse receives the reply text. The reply is
 * parsed with NotificationXmlHandler. When that yields a payload without an error, its fields are
 * copied into a Bundle under fixed keys and handed to a new C2DMHandler through an Intent, on the
 * thread that delivered the response.
 */
package com.ad4screen.sdk.notification.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ad4screen.sdk.common.request.SoapRequest;
import com.ad4screen.sdk.notification.C2DMHandler;
import com.ad4screen.sdk.notification.model.NotificationPayload;
import com.ad4screen.sdk.notification.xml.NotificationXmlHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class CheckNotificationRequest extends SoapRequest
{
    private String androidId;
    /**
     * Used only in onResponse, to read the application label and to address and deliver the
     * intent.
     */
    private Context context;
    private String partnerId;
    private String privateKey;
    private String udid;
    
    public CheckNotificationRequest(final Context context, final String udid, final String androidId, final String partnerId, final String privateKey)
    {
        this.context = null;
        this.udid = null;
        this.androidId = null;
        this.partnerId = null;
        this.privateKey = null;
        this.context = context;
        this.udid = udid;
        this.androidId = androidId;
        this.partnerId = partnerId;
        this.privateKey = privateKey;
    }
    
    @Override
    protected final String getBody()
    {
        // The five values fill the numbered placeholders in order: udid, androidid, partnerId,
        // privateKey, and the fixed version string last. Values are inserted as given, so a null
        // field appears as the text "null".
        return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"http://www.acmesoft.example/Service\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" >\n<SOAP-ENV:Body>\n<checkNotification>\n<udid>%1$s</udid>\n<androidid>%2$s</androidid>\n<partnerId>%3$s</partnerId>\n<privateKey>%4$s</privateKey>\n<version>%5$s</version>\n</checkNotification>\n</SOAP-ENV:Body></SOAP-ENV:Envelope>", this.udid, this.androidId, this.partnerId, this.privateKey, "2.0");
    }
    
    @Override
    protected final void onResponse(final String response)
    {
        // Any parser setup, XML or read failure ends the method quietly, with nothing delivered.
        try
        {
            final NotificationXmlHandler notificationXmlHandler = new NotificationXmlHandler();
            // Parsing runs to completion before any handler field is read.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(response)), notificationXmlHandler);
            // Both checks are needed. The handler clears notification when it records an error,
            // and notification stays null when the reply has no notification element.
            if (notificationXmlHandler.error == null && notificationXmlHandler.notification != null)
            {
                final ApplicationInfo applicationInfo = this.context.getApplicationInfo();
                final PackageManager packageManager = this.context.getPackageManager();
                // The title always comes from the application label and replaces whatever the
                // parser stored, so the a4stitle entry below carries the app name.
                notificationXmlHandler.notification.title = (String)packageManager.getApplicationLabel(applicationInfo);
                final NotificationPayload notification = notificationXmlHandler.notification;
                final Bundle bundle = new Bundle();
                // Only non-null fields are put in the bundle, so the receiver sees a key only when
                // the reply supplied that value. The tracking key and the id are stored as their
                // string forms.
                if (notification.trackingKey != null)
                {
                    bundle.putString("a4strk", notification.trackingKey.toString());
                }
                if (notification.notificationId != null)
                {
                    bundle.putString("a4sid", notification.notificationId.toString());
                }
                if (notification.openInSafari != null)
                {
                    bundle.putString("openWithSafari", notification.openInSafari);
                }
                if (notification.url != null)
                {
                    bundle.putString("a4surl", notification.url);
                }
                if (notification.title != null)
                {
                    bundle.putString("a4stitle", notification.title);
                }
                if (notification.content != null)
                {
                    bundle.putString("a4scontent", notification.content);
                }
                if (notification.iconUrl != null)
                {
                    bundle.putString("a4sicon", notification.iconUrl);
                }
                if (notification.okLabel != null)
                {
                    bundle.putString("a4sok", notification.okLabel);
                }
                if (notification.cancelLabel != null)
                {
                    bundle.putString("a4scancel", notification.cancelLabel);
                }
                // The intent targets C2DMHandler and carries the C2DM receive action. It is passed
                // straight to onReceive of a fresh handler instance instead of being broadcast, so
                // delivery happens synchronously here.
                final Intent intent = new Intent(this.context, C2DMHandler.class);
                intent.putExtras(bundle);
                intent.setAction("com.google.android.c2dm.intent.RECEIVE");
                new C2DMHandler().onReceive(this.context, intent);
            }
        }
        catch (ParserConfigurationException ex) {}
        catch (SAXException ex) {}
        catch (IOException ex) {}
    }
    
    @Override
    protected final String getUrl()
    {
        // The endpoint is a constant and does not come from the tracker settings.
        return "https://wsnotif.acmesoft.example/index.php";
    }
}
