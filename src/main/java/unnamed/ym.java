package unnamed;

import java.io.IOException;

public final class ym implements hn {

    public final wm a;

    public final um b;

    public ym(wm engine, um source) {
        this.a = engine;
        this.b = source;
    }

    @Override
    public tw a(hl request, long contentLength) throws IOException {

        // The chunked header is checked first, so it wins even when a content length is also
        // known.
        if ("chunked".equalsIgnoreCase(request.a("Transfer-Encoding"))) {
            // Stream a request body of unknown length.
            return b.f();
        }

        // A length of -1 means unknown. With no chunked encoding either, there is no way to frame
        // the body, so the request fails.
        if (contentLength != -1L) {
            // Stream a request body of a known length.
            return b.a(contentLength);
        }

        throw new IllegalStateException(
                "Cannot stream a request body without chunked encoding or a known content length!");
    }

    @Override
    public void b() throws IOException {

        if (d()) {
            b.h();

        } else {
            b.b();
        }
    }

    @Override
    public jl.b c() throws IOException {
        return b.i();
    }

    @Override
    public boolean d() {

        // Non-persistent connections end themselves.

        if ("close".equalsIgnoreCase(a.f().a("Connection"))) return false;
        if ("close".equalsIgnoreCase(a.g().a("Connection"))) return false;

        return !b.d();
    }

    public final uw b(jl response) throws IOException {


        // Responses that wm.b says carry no body get a zero-length source, whatever their headers
        // say.
        if (!wm.b(response)) {
            return b.b(0L);
        }

        if ("chunked".equalsIgnoreCase(response.a("Transfer-Encoding"))) {
            return b.a(a);
        }

        // No chunked encoding here, so the body is framed by its declared length if there is one.
        long contentLength = zm.a(response);


        if (contentLength != -1L) {
            return b.b(contentLength);
        }

        // The response has neither chunked encoding nor a known length (-1), so this is the
        // fallback source.
        return b.g();
    }

    @Override
    public void a() throws IOException {
        b.c();
    }

    @Override
    public void a(dn trailers) throws IOException {
        b.a(trailers);
    }

    @Override
    public void a(hl request) throws IOException {

        a.n();
        String requestLine = cn.a(request, a.e().e().b().type());
        b.a(request.c(), requestLine);
    }

    @Override
    public kl a(jl response) throws IOException {

        uw source = b(response);


        return new an(response.g(), nw.a(source));
    }
}
