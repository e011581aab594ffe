package unnamed;

/** One request of the app's HTTP layer: built by QueryRequestBuilder, sent by execute. */
public class Request {
    private final BaseRequest request;
    private okhttp3.Call call;

    public Request(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public okhttp3.Call getCall() {
        return call;
    }

    /** Sends the request; the parser hears of it at once, and of the response on the main thread. */
    public void execute(ResponseParser parser) {
        okhttp3.Request httpRequest = request.execute(parser);
        // getCall returns null until execute has run.
        call = ApiClient.getInstance().getClient().newCall(httpRequest);
        if (parser != null) {
            // The parser gets the built request and id before the call is enqueued.
            parser.onHeaders(httpRequest, request.getId());
        }
        ApiClient.getInstance().enqueue(this, parser);
    }
}
