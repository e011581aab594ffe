/*
 * Builds the HTTP/1.1 request line from an OkHttp request and the proxy type the connection uses.
 */
package unnamed;

import com.squareup.okhttp.Request;

import java.net.Proxy;

/** OkHttp 2.6.0's request line, which that library keeps package-private. */
final class RequestLine {

    static String get(Request request, Proxy.Type proxyType) {
        // Plain HTTP through an HTTP proxy sends the absolute URL; every other case sends only the
        // path form.
        return request.method() + ' ' + (!request.isHttps() && proxyType == Proxy.Type.HTTP
                ? request.httpUrl().toString()
                : com.squareup.okhttp.internal.http.RequestLine.requestPath(request.httpUrl()))
                + " HTTP/1.1";
    }
}
