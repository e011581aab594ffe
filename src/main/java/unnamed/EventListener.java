/*
 * Defines hooks for each stage of a call: start, DNS lookup, connecting, TLS handshake, request
 * and response headers and bodies, connection acquire and release, end, failure and retry. Each
 * hook is an empty method, so a subclass overrides only the events it needs. A factory interface
 * supplies the listener for a given Call, and factoryFor wraps one shared listener.
 */
package unnamed;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public abstract class EventListener {
    public interface EventListenerFactory {
        EventListener create(Call call);
    }

    /**
     * Shared listener that overrides nothing, so every event it receives is ignored.
     */
    public static final EventListener NONE = new EventListener() {
    };

    /**
     * The returned factory ignores its Call argument and returns the same listener each time. Any
     * state that listener keeps therefore spans every call created through this factory.
     */
    public static EventListenerFactory factoryFor(final EventListener listener) {
        return new EventListenerFactory() {
            @Override
            public EventListener create(Call call) {
                return listener;
            }
        };
    }

    public void callStart(Call call) {
    }

    public void bytesDownload(Call call, long bytesCount) {
    }

    public void responseHeaders(Call call, Protocol response) {
    }

    public void callFailure(Call call, IOException ioe) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Route route) {
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Route route, IOException ioe) {
    }

    public void secureConnectEnd(Call call, Handshake handshake) {
    }

    public void connectionAcquire(Call call, Request connection) {
    }

    public void requestStart(Call call, Response request) {
    }

    public void callEnd(Call call) {
    }

    public void bytesUpload(Call call, long bytes) {
    }

    public void responseHeadersEnd(Call call, Protocol response) {
    }

    public void requestHeaderEnd(Call call) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseBodyEnd(Call call) {
    }

    public void connectionRelease(Call call) {
    }

    public void callRetry(Call call) {
    }

}
