package com.ad4screen.sdk.common.request;

import android.os.Handler;

/**
 * RequestDispatcher runs the requests that are not tied to a tracker (partner urls) on the shared RequestWorker
 */
public final class RequestDispatcher
{
    private RequestDispatcher() {
    }
    
    public static Handler getHandler() {
        return RequestWorker.getSharedHandler();
    }
}
