package unnamed;

import java.io.IOException;

/**
 * Cache hooks: lookup, store, remove and update of a response, plus hooks that record cache hits
 * and the chosen strategy.
 */
public interface ResponseCache {
    Response getResponse(Request2 request) throws IOException;

    CacheRequest putResponse(Response response) throws IOException;

    void removeResponse(Request2 request) throws IOException;

    /**
     * Called with the stored response and the fresh network response, so the cached entry can be
     * refreshed.
     */
    void updateResponse(Response cachedResponse, Response networkResponse);

    void trackCacheUsage();

    void trackCacheStrategy(CacheStrategy cacheStrategy);
}
