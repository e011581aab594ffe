package unnamed;

import android.content.Context;

import com.dalnonix.playervideo.model.TrackObject;

import java.util.ArrayList;

/** The stored tracks: favourites, history, downloads and playlist entries, over TrackDao. */
public class TrackStore {
    private final TrackDao dao;

    public TrackStore(Context context) {
        dao = new TrackDao(Database.getDatabase(context), context);
    }

    public boolean hasTrack(String trackIdNameSite) {
        return dao.hasTrack(trackIdNameSite);
    }

    public TrackObject getTrack(String trackIdNameSite) {
        return dao.getTrackByTrackIdNameSite(trackIdNameSite);
    }

    public long insertTrack(TrackObject track) {
        return dao.insertTrack(track);
    }

    public int updateTrack(TrackObject track) {
        return dao.updateTrack(track);
    }

    public int updateDownloadStatus(TrackObject track) {
        return dao.updateStatus(track);
    }

    public int updateHistory(TrackObject track) {
        return dao.updateHistory(track);
    }

    /** The 20 most recently played tracks. */
    public ArrayList<TrackObject> getAll() {
        return dao.getRecentHistoryTracks();
    }
}
