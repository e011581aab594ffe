/*
 * Supplies the WebView user-agent string to code running off the main thread and keeps it in a
 * static field. fetchUserAgent posts a UserAgentTask to the main looper, then blocks on a
 * SynchronousQueue until the task hands over the string, or "undefined" if it failed. Calling it
 * on the main thread would block the very thread the task must run on, so the take would never
 * return.
 */
package com.pelrotor.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewUserAgent {
    public static final Companion Companion = new Companion(null);
    /**
     * The simple name of the Companion class, "Companion", used as the log tag when UserAgentTask
     * fails.
     */
    public static final String tag = Companion.getClass().getSimpleName();
    /**
     * Null until the first fetch completes. After that, fetchUserAgent returns the stored value,
     * including "undefined" if that first attempt failed.
     */
    public static String userAgent;

    public static final class Companion {

        public Companion() {
        }

        /**
         * Ignores the marker argument and only delegates to the plain constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String fetchUserAgent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (WebViewUserAgent.userAgent != null) {
                return WebViewUserAgent.userAgent;
            }
            SynchronousQueue<String> synchronousQueue = new SynchronousQueue<>();
            new Handler(Looper.getMainLooper()).post(new UserAgentTask(context, synchronousQueue));
            try {
                // Waits for the main thread to hand over the user agent
                WebViewUserAgent.userAgent = synchronousQueue.take();
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
            return WebViewUserAgent.userAgent;
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
