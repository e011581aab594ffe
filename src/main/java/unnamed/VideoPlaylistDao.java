package unnamed;

import android.content.Context;

import com.dalnonix.playervideo.model.MyPlayListObject;

import java.util.ArrayList;

/** The user's video playlists, kept apart from the track playlists of TrackPlaylistDao. */
public class VideoPlaylistDao {
    public PlaylistTable storage;

    /**
     * Uses its own table name on the shared database, so its rows stay apart from the track
     * playlists.
     */
    public VideoPlaylistDao(Context context) {
        this.storage = new PlaylistTable(Database.getDatabase(context), "VideoPlaylistTable");
    }

    public ArrayList<MyPlayListObject> getAll() {
        return storage.getAll();
    }
}
