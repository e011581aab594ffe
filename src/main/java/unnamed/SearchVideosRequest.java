package unnamed;

import okhttp3.Request;

/**
 * Provides the request for a video search page, or for the given url (a next page) if one is set.
 */
public class SearchVideosRequest implements HttpCacheLoader.RequestProvider {

    public String query;
    public String url;

    public SearchVideosRequest(String query, String url) {
        this.query = query;
        this.url = url;
    }

    @Override
    public void provide(HttpCacheLoader.RequestProvider.RequestCallback callback) {
        Request request = null;
        Exception exception = null;
        // A set url replaces the search address and the query is ignored. A url the builder
        // rejects goes to the callback as the exception, so exactly one of the two is non-null.
        try {
            // The query comes already encoded (AppUtils.encodeQuery).
            request = new Request.Builder()
                    .url(url != null ? url : "https://www.youtube.com/results?search_query=" + query)
                    .build();
        } catch (Exception e) {
            exception = e;
        }
        callback.onRequest(exception, request);
    }
}
