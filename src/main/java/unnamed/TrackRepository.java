/*
 * Wraps TrackDao2 for playlist and track operations, keeping only the context it needs to get the
 * database from Database.getDatabase on each call.
 */
package unnamed;

import android.content.Context;

public class TrackRepository {
    public Context context;

    public TrackRepository(Context context) {
        this.context = context;
    }

    /**
     * The DAO is built again for every call, and only removeTrack runs its work inside a
     * transaction.
     */
    public void removePlaylist(int playlistId) {
        TrackDao2 trackDao = new TrackDao2(Database.getDatabase(context));
        trackDao.removePlaylist(playlistId);
    }

    public void removeTrack(PlaylistItem2 track) {
        TrackDao2 trackDao = new TrackDao2(Database.getDatabase(context));

        // The transaction calls go through static Database methods, not the DAO instance, and
        // enclose only removeSong.
        Database.beginTransaction();
        trackDao.removeSong(track);
        Database.endTransaction();
    }

    public void addTrack(PlaylistItem2 track) {
        TrackDao2 trackDao = new TrackDao2(Database.getDatabase(context));
        trackDao.addSong(track);
    }

    public boolean hasTrack(int playlistId, String trackId) {
        TrackDao2 trackDao = new TrackDao2(Database.getDatabase(context));
        // Membership is checked within one playlist, by its numeric id plus the track id string.
        return trackDao.containsSong(playlistId,trackId);
    }
}
