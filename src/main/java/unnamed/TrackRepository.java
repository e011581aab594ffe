package unnamed;

import android.content.Context;

public class TrackRepository {
    public Context context;

    public TrackRepository(Context context) {
        this.context = context;
    }

    /**
     * The DAO is built again for every call, and only updateTrack opens and closes the database
     * around its work.
     */
    public void removeTrack(int trackId) {
        TrackDao2 trackDao = new TrackDao2(DatabaseHelper.getHelper(context));
        trackDao.deleteTrack(trackId);
    }

    public void updateTrack(PlaylistItem2 track) {
        TrackDao2 trackDao = new TrackDao2(DatabaseHelper.getHelper(context));

        DatabaseHelper.open();
        trackDao.updateTrack(track);
        DatabaseHelper.close();
    }

    public void addTrack(PlaylistItem2 track) {
        TrackDao2 trackDao = new TrackDao2(DatabaseHelper.getHelper(context));
        trackDao.insertTrack(track);
    }

    public boolean hasTrack(int playlistId, String trackId) {
        TrackDao2 trackDao = new TrackDao2(DatabaseHelper.getHelper(context));
        return trackDao.hasTrack(playlistId,trackId);
    }
}
