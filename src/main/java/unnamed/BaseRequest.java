/*
 * Subclasses supply the body and the finished request: execute calls createRequestBody, then the
 * prepare hook, then buildRequest, in that order, and returns the okhttp3 request. The constructor
 * fills the builder with url, tag and headers before execute can run, so buildRequest starts from
 * a builder that already carries them. When url is null, ErrorUtils.throwError is called and
 * initConfig is skipped.
 */
package unnamed;

import okhttp3.Headers;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * Holds one request's settings and copies url, body and headers into the shared builder when
 * constructed.
 */
public abstract class BaseRequest {

    public String url;
    public Object body;
    public Map<String, String> headers;
    /**
     * Each instance gets its own builder, so requests never share url, tag or headers.
     */
    public okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    public int id;

    public BaseRequest(String url, Object body, Map<String, String> queryParams, Map<String, String> headers, int id) {
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.id = id;
        if (url == null) {
            ErrorUtils.throwError("url can not be null.");
            return;
        }
        initConfig();
    }

    public abstract RequestBody createRequestBody();

    /**
     * The default passes the body through unchanged; subclasses can override it to wrap or replace
     * the body, for example using the parser.
     */
    public RequestBody prepare(RequestBody request, ResponseParser responseParser) {
        return request;
    }

    public abstract okhttp3.Request buildRequest(RequestBody body);

    public okhttp3.Request execute(ResponseParser parser) {
        RequestBody requestBody = createRequestBody();
        requestBody = prepare(requestBody, parser);
        return buildRequest(requestBody);
    }

    public Request createCall() {
        return new Request(this);
    }

    public int getId() {
        return id;
    }

    public final void initConfig() {
        builder.url(url);
        // The raw body object becomes the request's tag, so it can be read back from the built
        // okhttp3 request.
        builder.tag(body);
        addHeaders();
    }

    public void addHeaders() {
        Headers.Builder headersBuilder = new Headers.Builder();
        // Null or empty headers leave the builder's headers unset instead of an empty list.
        if (headers == null || headers.isEmpty())
            return;
        for (String key : headers.keySet()) {
            headersBuilder.add(key, headers.get(key));
        }
        // headers replaces every header set on the builder before this call with the collected
        // set.
        builder.headers(headersBuilder.build());
    }
}
