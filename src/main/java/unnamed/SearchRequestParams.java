/*
 * Parses search result HTML by running a JavaScript parser inside a hidden WebView. onResponse
 * reads the body on the calling thread, then on the main thread evaluates the script followed by a
 * call to the parser function chosen by mode. The JSON string the script returns goes to the
 * callback as data, and any failure goes to it as an exception.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class SearchRequestParams implements HttpCacheLoader.ResponseCallback {

    public WebView webView;
    public int mode = -1;
    public String parserScript;

    @SuppressLint("SetJavaScriptEnabled")
    public SearchRequestParams(Context context, int mode) {
        // The WebView is used only to run scripts; JavaScript must be enabled for
        // evaluateJavascript to work.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("");
        this.mode = mode;
        // The script source is prepended to every evaluation, so its functions are defined before
        // they are called.
        parserScript = AssetReader.readAsset(context, "searchParser.js");
    }

    @Override
    public void onResponse(Response response, final DataCallback callback) {
        try {
            // Reads the whole body into memory; an IOException here is reported as a cancellation.
            final String html = response.body().string();
            final String functionName;
            // Modes 0, 1 and 2 choose their own functions; any other value, including the default
            // -1, falls through to the trending parser.
            if (mode == 0) {
                functionName = "se_par";
            } else if (mode == 1) {
                functionName = "se_par_pl";
            } else if (mode == 2) {
                functionName = "se_par_channel";
            } else {
                functionName = "se_par_trending";
            }
            // WebView methods must be called on the main thread, so evaluation is posted there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    Map<String, String> map = new HashMap<>();
                    map.put("html", html);
                    // Building the argument as a JSON object escapes quotes and newlines in the
                    // HTML, so it can be inserted into the script as an object literal of the form
                    // {"html":"..."}.
                    final JSONObject jsonObject = new JSONObject(map);
                    final String data = parserScript + "; " + functionName + "(" + jsonObject.toString() + ");";
                    webView.evaluateJavascript(data, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            String result = null;
                            Exception exception = null;
                            // evaluateJavascript passes the result JSON-encoded, and getAsString
                            // unwraps it only when it is a JSON string; a null, number or object
                            // result throws and is passed on as the exception.
                            if (s != null) {
                                JsonParser jsonParser = new JsonParser();
                                try {
                                    result = jsonParser.parse(s).getAsString();
                                } catch (Exception e) {
                                    exception = e;
                                }
                            }

                            // If s is null, both arguments are null.
                            callback.onData(exception, result);
                        }
                    });

                }
            });
        } catch (IOException e) {
            // The failure is posted to the main thread so the callback runs on the same thread as
            // in the success path.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onData(new Exception("Canceled"), null);
                }
            });
            e.printStackTrace();
        }
    }
}
