/*
 * Background task that sends the owner's prebuilt query to the Tapjoy connect endpoint and returns
 * the parsed reply, or Boolean.FALSE without a response.
 */
package com.ad4screen.sdk.tracking.partners.tapjoy;

import android.os.AsyncTask;

final class TapjoyConnectSimpleTask extends AsyncTask
{
    /**
     * Must be assigned before the task runs, since doInBackground dereferences it unchecked.
     */
    TapjoyTracker owner;
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        final String response = TapjoyTracker.httpClient.request("https://ws.tapjoyads.com/connect?", this.owner.query);
        return (response != null) ? TapjoyTracker.processSimpleConnectResponse(response) : Boolean.FALSE;
    }
}
