package unnamed;

import com.dalnonix.playervideo.model.PlaylistObject;

import java.util.ArrayList;

/**
 * The field named fragment holds the task. Its own fragment field is the search fragment whose
 * page token is advanced.
 */
public class PlaylistLoadCallback implements YoutubeSearchApi.PlaylistResultListener {
    public final PlaylistLoadTask fragment;

    public PlaylistLoadCallback(PlaylistLoadTask fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaylists(ArrayList<PlaylistObject> loadedPlaylists, String nextPageToken) {
        this.fragment.loadedPlaylists = loadedPlaylists;
        this.fragment.fragment.playlistPageToken = nextPageToken;
    }
}
