package com.ad4screen.sdk.common.request;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * SoapRequest posts the SOAP 1.1 envelope getBody() returns, with the SOAPAction header SOAP 1.1 requires
 */
public abstract class SoapRequest extends RequestTask
{
    @Override
    protected HttpURLConnection openConnection(final String url) throws IOException {
        final HttpURLConnection connection = super.openConnection(url);
        connection.setRequestProperty("SOAPAction", "\"\"");
        return connection;
    }
}
