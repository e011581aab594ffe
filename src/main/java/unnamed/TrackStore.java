package unnamed;

import android.content.Context;

import com.dalnonix.playervideo.model.TrackObject;

import java.util.ArrayList;

/** The stored tracks: favourites, history, downloads and playlist entries, over TrackDao. */
public class TrackStore {
    private final TrackDao dao;

    public TrackStore(Context context) {
        // Each store opens its own TrackDao over the shared database.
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

    /**
     * Writes the status through TrackDao.updateStatus. updateStatusAndPath writes the file path as
     * well.
     */
    public int updateDownloadStatus(TrackObject track) {
        return dao.updateStatus(track);
    }

    /** Tracks queued for download (1) or downloading (2), the downloading ones first. */
    public ArrayList<TrackObject> getActiveStatusTracks() {
        return dao.getActiveStatusTracks();
    }

    /** Writes the download state and the downloaded file's path. */
    public int updateStatusAndPath(TrackObject track) {
        return dao.updateStatusAndPath(track);
    }

    public int updateHistory(TrackObject track) {
        return dao.updateHistory(track);
    }

    public int updateFavorite(TrackObject track) {
        return dao.updateFavorite(track);
    }

    public void addToPlaylist(int playlistId, TrackObject track) {
        // The playlist is named by id; the track is passed whole to TrackDao.
        dao.addToPlaylist(playlistId, track);
    }

    public void removeFromPlaylist(int playlistId, TrackObject track) {
        dao.removeFromPlaylist(playlistId, track);
    }

    public ArrayList<TrackObject> getHistoryTracks() {
        return dao.getHistoryTracks();
    }

    public ArrayList<TrackObject> getFavoriteTracks() {
        return dao.getFavoriteTracks();
    }

    /** The playlist's tracks, each carrying the playlist id in its track number. */
    public ArrayList<TrackObject> getPlaylistTracks(int playlistId) {
        return dao.getPlaylistTracks(playlistId);
    }

    /** The 20 most recently played tracks. */
    public ArrayList<TrackObject> getAll() {
        // Here getAll means recent history, not every stored track.
        return dao.getRecentHistoryTracks();
    }
}
