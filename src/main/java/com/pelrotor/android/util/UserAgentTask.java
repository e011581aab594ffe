package com.pelrotor.android.util;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.SynchronousQueue;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs on the main thread, where a WebView must be created, and hands its user agent to the
 * waiting caller.
 */
public final class UserAgentTask implements Runnable {
    public final Context context;
    public final SynchronousQueue<String> queue;

    @Override
    public final void run() {
        try {
            WebSettings settings = new WebView(this.context).getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "WebView(context).settings");
            // put waits for the caller to reach take, which it may not have done yet.
            this.queue.put(settings.getUserAgentString());
        } catch (Exception e) {
            Log.e(WebViewUserAgent.tag, e.getMessage());
            // Any failure still hands over a value so the waiting caller is released.
            try {
                this.queue.put("undefined");
            } catch (InterruptedException ignored) {
            }
        }
    }

    public UserAgentTask(Context context, SynchronousQueue<String> synchronousQueue) {
        this.context = context;
        this.queue = synchronousQueue;
    }
}
