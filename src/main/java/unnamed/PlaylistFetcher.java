/*
 * Builds the HTTP request for a playlist page and hands it to a RequestCallback, implementing the
 * RequestProvider interface nested in HttpCacheLoader.
 */
package unnamed;

import okhttp3.Request;

import unnamed.HttpCacheLoader.RequestProvider;
import unnamed.HttpCacheLoader.RequestProvider.RequestCallback;

public class PlaylistFetcher implements RequestProvider {
    public String playlistId;
    public String url;

    public PlaylistFetcher(String playlistId, String url) {
        this.playlistId = playlistId;
        this.url = url;
    }

    /**
     * An explicit url takes priority over the id. Any exception from the builder, such as one for
     * a malformed URL, is caught, so the callback is called once with either a request or the
     * exception and a null request.
     */
    @Override
    public void provide(RequestCallback callback) {
        Request request = null;
        Exception exception = null;
        try {
            if (url != null) {
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(url);
                request = httpRequestBuilder.build();
            } else {
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url("https://www.youtube.com/playlist?list=" + playlistId);
                request = httpRequestBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        callback.onRequest(exception, request);
    }
}
