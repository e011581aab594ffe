/*
 * Loads HTTP responses through an OkHttp client with a 10 MB disk cache, whose network interceptor
 * marks every successful response as cacheable for two days. fetch hands the caller's
 * RequestProvider a RequestDispatcher, and the provider later reports a request or an error
 * through it. execute first asks the cache alone and falls back to an enqueued network call when
 * no cached 200 exists. Successful responses go to the caller's ResponseCallback, and its
 * DataCallback result is forwarded to the ResultCallback, while request errors are posted to the
 * main looper. currentCall and pendingRequests are shared by every execute call on one instance.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpCacheLoader {

    /**
     * Built once in the constructor with the cache and interceptor, and used for both the
     * cache-only and the network calls.
     */
    public OkHttpClient client;
    /**
     * Only the latest enqueued network call is kept. Cancelling an enqueued OkHttp call makes it
     * report through onFailure, so an earlier request answers its callback with an error.
     */
    public Call currentCall;
    public int pendingRequests = 0;

    public HttpCacheLoader(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Add interceptor for caching
        builder.addNetworkInterceptor(createCacheInterceptor());

        // Enable caching
        File cacheDir = new File(context.getCacheDir(), "http-cache");
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most the disk cache may hold before OkHttp
        // evicts entries.
        long cacheSize = 10 * 1024 * 1024; // 10 MB
        Cache cache = new Cache(cacheDir, cacheSize);
        builder.cache(cache);

        // The interceptor and cache must be on the builder before build(), since the built client
        // can't be reconfigured.
        client = builder.build();
    }

    // Creates an interceptor to modify response headers for caching
    public final Interceptor createCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // As a network interceptor it runs after the network call returns, so it
                // overwrites whatever Cache-Control the server sent before the response reaches
                // the cache.
                Response originalResponse = chain.proceed(chain.request());
                // Non-2xx responses pass through untouched, so the server's own headers decide
                // whether they are stored.
                if (!originalResponse.isSuccessful()) {
                    return originalResponse;
                }

                // Set Cache-Control to allow caching for 2 days
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(2, TimeUnit.DAYS)
                        .build();

                // Every successful response passing through here is marked cacheable for 2 days.
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    /**
     * Control is inverted: the provider receives a dispatcher and decides when to call onRequest,
     * which then starts execute.
     */
    public void fetch(
                      RequestProvider provider,
                      ResponseCallback callback,
                      ResultCallback resultCallback ) {

        // Both branches send the same error. On error the data is dropped, so onResult(loader, e,
        // null) is the result whatever data came with it.
        ResponseCallback.DataCallback dataCallback = new ResponseCallback.DataCallback() {
            @Override
            public void onData(Exception error, Object data) {
                if (error != null) {
                    resultCallback.onResult(HttpCacheLoader.this, error, null);
                } else {
                    resultCallback.onResult(HttpCacheLoader.this, error, data);
                }
            }
        };

        provider.
                provide(new RequestDispatcher
                                (this,
                                        resultCallback,
                                callback,
                                dataCallback));
    }

    /**
     * Blocks the calling thread for the cache lookup, then either answers at once or returns while
     * the network call runs on OkHttp's threads.
     */
    public void execute(Request request, HttpCacheLoader.ResultCallback callback) {

        // The count goes up once per call and down once the call is answered or fails.
        pendingRequests++;

        if (currentCall != null) {
            currentCall.cancel(); // Cancel previous request
        }
        Response response = null;
        try {
            // With onlyIfCached OkHttp never touches the network. If no usable entry exists it
            // answers with a 504, which lands in the fallback branch below.
            response = client.newCall(request.newBuilder().cacheControl(new
                    CacheControl.Builder().onlyIfCached().build()).build()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only an exact 200 counts as a cache hit. Any other code, or an IOException leaving
        // response null, goes to the network.
        if (response != null && response.code() == 200) {
            pendingRequests--;
            callback.onResult(HttpCacheLoader.this, null, response);
        } else {
            if (response != null) {
                // Closes the unused cache-miss response so its resources are released before the
                // network call.
                response.close();
            }

            currentCall = client.newCall(request);
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    pendingRequests--;
                    callback.onResult(HttpCacheLoader.this, new RequestException(e.getMessage() + "ABC"), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any 2xx is success, and the body is left open for the ResponseCallback to
                    // read.
                    if (response.code() >= 200 && response.code() < 300) {
                        pendingRequests--;
                        callback.onResult(HttpCacheLoader.this, null, response);
                    } else {
                        pendingRequests--;
                        // string() reads and closes the body, so the Response passed along with
                        // the error has no readable body left.
                        String body = response.body().string();
                        callback.onResult(HttpCacheLoader.this, new Exception(body + "DOAN"), response);
                    }
                }
            });
        }
    }

    /**
     * Supplies the request asynchronously and may report an error instead, which skips any HTTP
     * call.
     */
    public interface RequestProvider {

        void provide(RequestCallback callback);

        interface RequestCallback {
            void onRequest(Exception error, Request request);
        }

    }

    // Response Callback
    public interface ResponseCallback {
        /**
         * Turns a raw Response into caller data and must report it through the given DataCallback.
         */
        void onResponse(Response response, DataCallback callback);

        interface DataCallback {
            void onData(Exception error, Object data);
        }
    }


    // Final Result Callback
    public interface ResultCallback<T> {
        void onResult(HttpCacheLoader loader, Exception error, T result);
    }

    /**
     * Holds the loader and the three caller callbacks, so one fetch has a single object to resume
     * from when the provider answers.
     */
    public static class RequestDispatcher implements RequestProvider.RequestCallback {

        public final HttpCacheLoader loader;
        public final ResultCallback callback;
        public final ResponseCallback responseCallback;
        public final ResponseCallback.DataCallback dataCallback;

        public RequestDispatcher(HttpCacheLoader loader,
                          ResultCallback callback,
                          ResponseCallback responseCallback,
                          ResponseCallback.DataCallback dataCallback) {
            this.loader = loader;
            this.callback = callback;
            this.responseCallback = responseCallback;
            this.dataCallback = dataCallback;
        }

        @Override
        public void onRequest(Exception error, Request request) {
            if (error != null) {
                this.callback.onResult(this.loader, error, null);
            } else {
                this.loader.execute(request, new MainThreadCallback(this));
            }
        }

        /**
         * Only errors are moved to the main looper. Successes run on whichever thread delivered
         * them: the caller's for a cache hit, OkHttp's for a network response.
         */
        public static class MainThreadCallback implements ResultCallback<Response> {

            public final RequestDispatcher requestDispatcher;

            public MainThreadCallback(RequestDispatcher requestDispatcher) {
                this.requestDispatcher = requestDispatcher;
            }

            @Override
            public void onResult(HttpCacheLoader loader, Exception error, Response result) {
                if (error != null) {
                    new Handler(Looper.getMainLooper())
                            .post(new ErrorPoster(this, loader, error));
                } else {
                    this.requestDispatcher.responseCallback.onResponse(result,
                            requestDispatcher.dataCallback);
                }
            }

            public static class ErrorPoster implements Runnable {

                public final MainThreadCallback mainThreadCallback;
                public final HttpCacheLoader loader;
                public final Exception error;

                public ErrorPoster(MainThreadCallback mainThreadCallback, HttpCacheLoader loader, Exception error) {
                    this.mainThreadCallback = mainThreadCallback;
                    this.loader = loader;
                    this.error = error;
                }

                @Override
                public void run() {
                    // Runs on the main thread and reports the error to the fetch caller's
                    // ResultCallback with a null result.
                    this.mainThreadCallback.requestDispatcher.callback.onResult(this.loader, this.error, null);
                }
            }

        }

    }

}
