/*
 * Background task that joins the owner's base query with its optional extra query, sends it to the
 * Tapjoy connect endpoint, and returns whether processing the reply succeeded.
 */
package com.ad4screen.sdk.tracking.partners.tapjoy;

import android.os.AsyncTask;

final class TapjoyConnectTask extends AsyncTask
{
    final TapjoyTracker owner;
    
    TapjoyConnectTask(TapjoyTracker owner)
    {
        // The byte argument is ignored by the private constructor.
        this(owner, (byte) 0);
    }
    
    private TapjoyConnectTask(TapjoyTracker owner, byte p)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        boolean success = false;
        final String baseQuery = this.owner.baseQuery;
        String query;
        // An empty extra query sends the base alone, with no trailing '&'; base a=1 and extra b=2
        // give a=1&b=2.
        if (this.owner.extraQuery.equals("")) {
            query = baseQuery;
        }
        else {
            final StringBuilder sb = new StringBuilder();
            sb.append(baseQuery);
            sb.append("&");
            sb.append(this.owner.extraQuery);
            query = sb.toString();
        }
        final String response = TapjoyTracker.httpClient.request("https://ws.tapjoyads.com/connect?", query);
        if (response != null) {
            success = TapjoyTracker.processConnectResponse(response);
        }
        // A null response skips processing, so the result stays false.
        return success;
    }
}
