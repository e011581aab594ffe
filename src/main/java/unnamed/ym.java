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

public final class ym implements Transport {

    public final HttpEngine a;

    public final HttpConnection b;

    public ym(HttpEngine engine, HttpConnection source) {
        this.a = engine;
        this.b = source;
    }

    @Override
    public Sink createRequestBody(Request request, long contentLength) throws IOException {

        // The chunked header is checked first, so it wins even when a content length is also
        // known.
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            // Stream a request body of unknown length.
            return b.newChunkedSink();
        }

        // A length of -1 means unknown. With no chunked encoding either, there is no way to frame
        // the body, so the request fails.
        if (contentLength != -1L) {
            // Stream a request body of a known length.
            return b.newFixedLengthSink(contentLength);
        }

        throw new IllegalStateException(
                "Cannot stream a request body without chunked encoding or a known content length!");
    }

    @Override
    public void releaseConnectionOnIdle() throws IOException {

        if (canReuseConnection()) {
            b.poolOnIdle();

        } else {
            b.closeOnIdle();
        }
    }

    @Override
    public Response.Builder readResponseHeaders() throws IOException {
        return b.readResponse();
    }

    @Override
    public boolean canReuseConnection() {

        // Non-persistent connections end themselves.

        if ("close".equalsIgnoreCase(a.getRequest().header("Connection"))) return false;
        if ("close".equalsIgnoreCase(a.getResponse().header("Connection"))) return false;

        return !b.isClosed();
    }

    public final Source getTransferStream(Response response) throws IOException {


        // Responses that HttpEngine.hasBody says carry no body get a zero-length source, whatever their headers
        // say.
        if (!HttpEngine.hasBody(response)) {
            return b.newFixedLengthSource(0L);
        }

        if ("chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return b.newChunkedSource(a);
        }

        // No chunked encoding here, so the body is framed by its declared length if there is one.
        long contentLength = OkHeaders.contentLength(response);


        if (contentLength != -1L) {
            return b.newFixedLengthSource(contentLength);
        }

        // The response has neither chunked encoding nor a known length (-1), so this is the
        // fallback source.
        return b.newUnknownLengthSource();
    }

    @Override
    public void finishRequest() throws IOException {
        b.flush();
    }

    @Override
    public void writeRequestBody(RetryableSink trailers) throws IOException {
        b.writeRequestBody(trailers);
    }

    @Override
    public void writeRequestHeaders(Request request) throws IOException {

        a.writingRequestHeaders();
        String requestLine = RequestLine.get(request, a.getConnection().getRoute().getProxy().type());
        b.writeRequest(request.headers(), requestLine);
    }

    @Override
    public ResponseBody openResponseBody(Response response) throws IOException {

        Source source = getTransferStream(response);


        return new RealResponseBody(response.headers(), Okio.buffer(source));
    }

    @Override
    public void disconnect(HttpEngine engine) throws IOException {
        b.closeIfOwnedBy(engine);
    }
}
