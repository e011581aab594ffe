package unnamed;

import okhttp3.Headers;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * Holds one request's settings and copies url, body and query params into the shared builder when
 * constructed.
 */
public abstract class BaseRequest {

    public String url;
    public Object body;
    public Map<String, String> params;
    public okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    public int timeout;

    public BaseRequest(String url, Object body, Map<String, String> headers, Map<String, String> params, int timeout) {
        this.url = url;
        this.body = body;
        this.params = params;
        this.timeout = timeout;
        // If throwError returns instead of throwing, the builder is left unconfigured.
        if (url == null) {
            ErrorUtils.throwError("url can not be null.");
            return;
        }
        initConfig();
    }

    public abstract RequestBody createRequest();

    /**
     * Hook for subclasses to adjust the request before parsing; by default it passes through
     * unchanged.
     */
    public RequestBody prepare(RequestBody request, ResponseParser responseParser) {
        return request;
    }

    public abstract okhttp3.Request parseResponse(RequestBody body);

    public okhttp3.Request execute(ResponseParser parser) {
        RequestBody call = createRequest();
        call = prepare(call, parser);
        okhttp3.Request response = parseResponse(call);
        return response;
    }

    public Request createCall() {
        return new Request(this);
    }

    public int getTimeout() {
        return timeout;
    }

    public final void initConfig() {
        builder.url(url);
        builder.tag(body);
        addQueryParams();
    }

    public void addQueryParams() {
        Headers.Builder paramBuilder = new Headers.Builder();
        // Null or empty params leave the builder's params unset instead of an empty list.
        if (params == null || params.isEmpty())
            return;
        for (String key : params.keySet()) {
            paramBuilder.add(key, params.get(key));
        }
        builder.headers(paramBuilder.build());
    }
}
