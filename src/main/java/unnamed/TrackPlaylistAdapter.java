package unnamed;

import android.app.Activity;

/** The user's track playlists; a tap opens one. */
public class TrackPlaylistAdapter extends VideoPlaylistAdapter {

    public TrackPlaylistAdapter(Activity activity) {
        // Shares the video playlists' rows, layout and icon unchanged.
        super(activity);
    }
}
