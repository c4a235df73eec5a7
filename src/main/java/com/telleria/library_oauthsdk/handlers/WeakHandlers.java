/*
 * An Android Handler that holds its target IHandler only through a WeakReference, so a queued
 * Message does not keep the target alive. Once the target has been collected, or when the message
 * is null, handleMessage drops the message.
 */
package com.telleria.library_oauthsdk.handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandlers extends Handler {
    public interface IHandler {
        void handleMsg(Message message);
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandlers(IHandler handler) {
        this.mRef = new WeakReference<>(handler);
    }

    public WeakHandlers(Looper looper, IHandler handler) {
        super(looper);
        this.mRef = new WeakReference<>(handler);
    }


    @Override
    public void handleMessage(Message message) {
        IHandler handler = mRef.get();
        if (handler != null && message != null) {
            handler.handleMsg(message);
        }
    }
}
