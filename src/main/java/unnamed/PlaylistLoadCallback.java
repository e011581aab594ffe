package unnamed;

import com.dalnonix.playervideo.model.PlaylistObject;

import java.util.ArrayList;

/**
 * Stores a next-page result into its PlaylistLoadTask and advances the search fragment's playlist
 * page token.
 */
public class PlaylistLoadCallback implements YoutubeSearchApi.PlaylistResultListener {
    public final PlaylistLoadTask task;

    public PlaylistLoadCallback(PlaylistLoadTask task) {
        this.task = task;
    }

    @Override
    public void onPlaylists(ArrayList<PlaylistObject> loadedPlaylists, String nextPageToken) {
        task.loadedPlaylists = loadedPlaylists;
        task.fragment.playlistPageToken = nextPageToken;
    }
}
