package unnamed;

import java.io.IOException;

public class RemoteFetcher {

    /** The page's text, or null when the request fails. */
    public String fetch(String url) {
        try {
            return YoutubeSearchApi.fetchPage(url);
        } catch (IOException e) {
            // Only IOException becomes null; other exceptions reach the caller.
            e.printStackTrace();
            return null;
        }
    }
}
