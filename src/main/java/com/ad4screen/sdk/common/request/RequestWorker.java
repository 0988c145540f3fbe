package com.ad4screen.sdk.common.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * RequestWorker is a thread with a Looper: each message 0 sent to its handler carries a Runnable (a RequestTask...)
 * that is run on the thread, one after the other. Stop it with getHandler().getLooper().quit().
 */
public final class RequestWorker extends HandlerThread implements Handler.Callback
{
    private static RequestWorker sharedWorker;
    private Handler handler;
    
    public RequestWorker() {
        super("RequestWorker");
    }
    
    /**
     * Returns the handler of this worker, which must have been started
     */
    public synchronized Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(this.getLooper(), this);
        }
        return this.handler;
    }
    
    /**
     * Returns the handler of the worker shared by the whole application, started on first use
     */
    public static synchronized Handler getSharedHandler() {
        if (sharedWorker == null || !sharedWorker.isAlive()) {
            sharedWorker = new RequestWorker();
            sharedWorker.start();
        }
        return sharedWorker.getHandler();
    }
    
    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == 0 && msg.obj instanceof Runnable) {
            ((Runnable)msg.obj).run();
            return true;
        }
        return false;
    }
}
