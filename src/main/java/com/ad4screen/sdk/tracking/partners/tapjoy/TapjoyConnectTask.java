package com.ad4screen.sdk.tracking.partners.tapjoy;

import android.os.AsyncTask;

final class TapjoyConnectTask extends AsyncTask
{
    final TapjoyTracker owner;
    
    TapjoyConnectTask(TapjoyTracker owner)
    {
        this(owner, (byte) 0);
    }
    
    private TapjoyConnectTask(TapjoyTracker owner, byte p)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    protected final Object doInBackground(final Object[] array) {
        boolean b = false;
        final String baseQuery = this.owner.baseQuery;
        String string2;
        // An empty extraQuery sends baseQuery alone, with no trailing "&". A null extraQuery would
        // throw here.
        if (this.owner.extraQuery.equals("")) {
            string2 = baseQuery;
        }
        else {
            final StringBuilder sb = new StringBuilder();
            sb.append(baseQuery);
            sb.append("&");
            sb.append(this.owner.extraQuery);
            string2 = sb.toString();
        }
        final String request = TapjoyTracker.httpClient.request("https://ws.tapjoyads.com/connect?", string2);
        // A null response counts as failure and returns false without parsing.
        if (request != null) {
            b = TapjoyTracker.processConnectResponse(request);
        }
        return b;
    }
}
