/*
 * Builds an OkHttp request and hands it to the caller's callback. With no url set it targets a
 * fixed search-results address built from the encoded query with a playlist term appended;
 * otherwise it targets the url as given.
 */
package unnamed;

import java.net.URLEncoder;

import okhttp3.Request;

/**
 * Provides the request for a playlist search, or for the given url if one is set
 *
 */
public class PlaylistRequestTask implements HttpCacheLoader.RequestProvider {

    public String query;
    public String url;

    public PlaylistRequestTask(String query, String url) {
        this.query = query;
        this.url = url;
    }

    @Override
    public void provide(HttpCacheLoader.RequestProvider.RequestCallback callback) {
        Request request = null;
        Exception exception = null;
        // Any exception is caught, such as a null query in URLEncoder or a malformed url in the
        // builder, so the callback gets the exception with a null request. For example, query
        // "rock music" ends the address in "search_query=rock+music%2C+playlist".
        try {
            if (url == null) {
                Request.Builder builder = new Request.Builder();
                builder.url("https://www.youtube.com/results?search_query="
                        + URLEncoder.encode(query, "UTF-8") + "%2C+playlist");
                request = builder.build();
            } else {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                request = builder.build();
            }
        } catch (Exception e) {
            exception = e;
        }
        callback.onRequest(exception, request);
    }
}
