/*
 * Cache contract: look up and remove entries by request, store a response, update a cached entry
 * from a network response, and record usage and the chosen CacheStrategy.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;

import java.io.IOException;

public interface ResponseCache {
    Response getResponse(Request request) throws IOException;

    CacheRequest putResponse(Response response) throws IOException;

    void removeResponse(Request request) throws IOException;

    void updateResponse(Response cachedResponse, Response networkResponse);

    void trackCacheUsage();

    void trackCacheStrategy(CacheStrategy cacheStrategy);
}
