package unnamed;

import android.content.Context;

/** Parses a playlist page through the parser script's playlist-page function. */
public class PlaylistRequestParams extends SearchRequestParams {

    public PlaylistRequestParams(Context context) {
        // This class passes 2 to SearchRequestParams and adds nothing else.
        super(context, 2);
    }
}
