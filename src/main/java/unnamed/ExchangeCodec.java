package unnamed;

import java.io.IOException;

/**
 * Writes an HTTP request and reads its response for a single exchange.
 */
public interface ExchangeCodec {
    Sink createRequestBody(Request2 request, long contentLength);

    void writeRequestHeaders(Request2 request) throws IOException;

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;

    Response.ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;

    ResponseBody openResponseBody(Response response) throws IOException;

    void cancel();
}
