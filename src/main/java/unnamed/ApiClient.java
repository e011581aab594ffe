/*
 * Sends prepared requests on OkHttp's asynchronous queue and reports each outcome to a
 * ResponseParser through a shared callback executor. enqueue runs the accept check and the parsing
 * on OkHttp's callback thread. postSuccess or postFailure then queue the parser's onSuccess or
 * onError, followed by onProgress, on the executor. One process-wide instance is created lazily by
 * getInstance with double-checked locking.
 */
package unnamed;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;

/**
 * Shared client holding the OkHttp client and the executor that delivers parser callbacks.
 */
public class ApiClient {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    public static volatile ApiClient instance;
    public OkHttpClient client;
    public CallbackExecutor executor;

    public ApiClient(OkHttpClient client) {
        // A null client falls back to a default OkHttpClient, which is what getInstance() with no
        // argument produces.
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
        executor = CallbackExecutor.get();
    }

    /**
     * Only the first call's client is used. Later calls return the existing instance and ignore
     * the argument.
     */
    public static ApiClient getInstance(OkHttpClient client) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(client);
                }
            }
        }
        return instance;
    }

    public static QueryRequestBuilder newRequestBuilder() {
        return new QueryRequestBuilder();
    }

    public static ApiClient getInstance() {
        return getInstance(null);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void enqueue(Request request, ResponseParser parser) {
        if (parser == null) {
            // A null parser becomes ResponseParser.EMPTY so the callbacks below have a parser to
            // report to.
            parser = ResponseParser.EMPTY;
        }
        // The id is read now so that every later callback for this request reports the same id.
        final int requestId = request.getRequest().getId();
        final ResponseParser responseParser = parser;
        request.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(call, e, responseParser, requestId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A response that arrives after the call was canceled is reported as a
                    // failure, not parsed.
                    if (call.isCanceled()) {
                        postFailure(call, new IOException("Canceled!"), responseParser, requestId);
                        return;
                    }

                    // The parser decides which responses count; a rejected one is reported with
                    // its HTTP status code, for example 404.
                    if (!responseParser.shouldAccept(response, requestId)) {
                        postFailure(call, new IOException("request failed , reponse's code is : " + response.code()), responseParser, requestId);
                        return;
                    }
                    // Parsing happens here, before delivery, because the finally block closes the
                    // body when this handler returns. Any exception from shouldAccept or from
                    // parsing is caught below and sent to onError.
                    Object result = responseParser.parseNetworkResponse(response, requestId);
                    postSuccess(result, responseParser, requestId);
                } catch (Exception e) {
                    postFailure(call, e, responseParser, requestId);
                } finally {
                    // Closing the body on every path, whether canceled, rejected, parsed or
                    // failed, releases the connection.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void postFailure(final Call call, final Exception e, final ResponseParser parser,
                            final int requestId) {
        if (parser == null) {
            return;
        }
        // onProgress runs after onError in the same task, so it always follows the outcome
        // callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                parser.onError(call, e, requestId);
                parser.onProgress(requestId);
            }
        });
    }

    public void postSuccess(final Object result, final ResponseParser parser, final int requestId) {
        if (parser == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                parser.onSuccess(result, requestId);
                parser.onProgress(requestId);
            }
        });
    }

}
