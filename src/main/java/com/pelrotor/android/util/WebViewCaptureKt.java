/*
 * Renders a WebView into a Bitmap the size of the default display. It lays the view out at the
 * screen's pixel width and height and builds the drawing cache. After a half-second pause it
 * creates the bitmap from the cache and turns caching off. The sleep blocks whichever thread calls
 * it for 500 ms.
 */
package com.pelrotor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewCaptureKt {
    public static final Bitmap captureWebView(WebView webView) {
        Intrinsics.checkParameterIsNotNull(webView, "$receiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later this asks WebView to draw the whole document, not only the
            // visible part. It is a static, process-wide setting.
            WebView.enableSlowWholeDocumentDraw();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Context context = webView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // The display's full pixel size, such as 1080 by 1920, becomes both the layout size and
        // the size of the captured image.
        WindowUtils.getWindowManager(context).getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        webView.measure(width, height);
        webView.layout(0, 0, width, height);
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache(true);
        try {
            // Blocks for 500 ms before the cache is read. An interrupt is rethrown unchecked
            // through sneakyThrow rather than swallowed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        // Caching is switched off only after the bitmap has been created from the cache.
        webView.setDrawingCacheEnabled(false);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
        return bitmap;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged while the compiler sees no checked throw. The RuntimeException return type
        // lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
