/*
 * Adapts one HTTP/1.1 connection to the OkHttp Transport contract. The engine writes the request
 * line and headers, streams any body through a chunked or fixed-length sink, and flushes. It then
 * reads the response head and gets a body source whose framing comes from the response headers.
 * The engine supplies the request, response and route, and the connection does all wire I/O. Once
 * the exchange ends, releaseConnectionOnIdle pools or closes the connection using the same test as
 * canReuseConnection.
 */
package unnamed;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.internal.http.HttpConnection;
import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.OkHeaders;
import com.squareup.okhttp.internal.http.RealResponseBody;
import com.squareup.okhttp.internal.http.RetryableSink;
import com.squareup.okhttp.internal.http.Transport;

import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;

public final class HttpTransport implements Transport {

    public final HttpEngine httpEngine;

    public final HttpConnection httpConnection;

    public HttpTransport(HttpEngine httpEngine, HttpConnection httpConnection) {
        this.httpEngine = httpEngine;
        this.httpConnection = httpConnection;
    }

    @Override
    public Sink createRequestBody(Request request, long contentLength) throws IOException {

        // The chunked header is checked before the length, so a request that has both streams as
        // chunked even when contentLength is known.
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            // Stream a request body of unknown length.
            return httpConnection.newChunkedSink();
        }

        if (contentLength != -1L) {
            // Stream a request body of a known length.
            return httpConnection.newFixedLengthSink(contentLength);
        }

        // A contentLength of -1 means the length is unknown, and without chunked encoding the body
        // would have no framing.
        throw new IllegalStateException(
                "Cannot stream a request body without chunked encoding or a known content length!");
    }

    @Override
    public void releaseConnectionOnIdle() throws IOException {

        // Reuse needs all three checks in canReuseConnection to pass; if any one fails, the
        // connection is closed instead of pooled.
        if (canReuseConnection()) {
            httpConnection.poolOnIdle();

        } else {
            httpConnection.closeOnIdle();
        }
    }

    @Override
    public Response.Builder readResponseHeaders() throws IOException {
        return httpConnection.readResponse();
    }

    @Override
    public boolean canReuseConnection() {

        // Non-persistent connections end themselves.

        if ("close".equalsIgnoreCase(httpEngine.getRequest().header("Connection"))) return false;
        // The header match ignores case, so "Close" on either the request or the response also
        // stops reuse.
        if ("close".equalsIgnoreCase(httpEngine.getResponse().header("Connection"))) return false;

        return !httpConnection.isClosed();
    }

    public final Source getTransferStream(Response response) throws IOException {


        // Responses that HttpEngine.hasBody says carry no body get a zero-length source, whatever their headers
        // say.
        if (!HttpEngine.hasBody(response)) {
            return httpConnection.newFixedLengthSource(0L);
        }

        // Chunked framing is checked before Content-Length, so a response that carries both is
        // read as chunked. The chunked source is given the engine.
        if ("chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return httpConnection.newChunkedSource(httpEngine);
        }

        long contentLength = OkHeaders.contentLength(response);


        // OkHeaders.contentLength gives -1 when there is no usable length, and the body then falls
        // through to an unknown-length source.
        if (contentLength != -1L) {
            return httpConnection.newFixedLengthSource(contentLength);
        }

        return httpConnection.newUnknownLengthSource();
    }

    @Override
    public void finishRequest() throws IOException {
        httpConnection.flush();
    }

    @Override
    public void writeRequestBody(RetryableSink requestBody) throws IOException {
        httpConnection.writeRequestBody(requestBody);
    }

    @Override
    public void writeRequestHeaders(Request request) throws IOException {

        // The engine is told before any header bytes are written.
        httpEngine.writingRequestHeaders();
        // The request line depends on the proxy type of the connection's route, so the same
        // request can produce a different first line through a proxy.
        String requestLine = RequestLine.get(request, httpEngine.getConnection().getRoute().getProxy().type());
        httpConnection.writeRequest(request.headers(), requestLine);
    }

    @Override
    public ResponseBody openResponseBody(Response response) throws IOException {

        Source source = getTransferStream(response);


        // The chosen source is buffered and paired with the response headers, so callers read from
        // one body object whatever the framing.
        return new RealResponseBody(response.headers(), Okio.buffer(source));
    }

    @Override
    public void disconnect(HttpEngine engine) throws IOException {
        // The engine is passed so the connection can check it against its owner before closing.
        httpConnection.closeIfOwnedBy(engine);
    }
}
