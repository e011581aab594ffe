/*
 * Stores tracks in the SQLite table TrackTable and their playlist links in trackPlaylistTable,
 * mapping TrackObject fields to columns whose names differ from the getters: favourite is kept in
 * getDuration, history in getBitrate, status in getYear and path in getGenre. insertTrack writes a
 * whole row, the update methods rewrite a few of those columns on rows matched by trackIdNameSite,
 * and the readers run a query and copy each row back through the same column-to-setter pairing.
 * The favourite, history and status lists pick rows whose matching column is above zero or in a
 * fixed set and order them by that column descending. Playlist links key on trackIdNameSite, so
 * getPlaylistTracks returns a track only when a TrackTable row carries that value.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonix.playervideo.model.TrackObject;

import java.util.ArrayList;

public class TrackDao {

    /**
     * Supplied by the caller and used for every statement; this class never opens or closes it.
     */
    public final SQLiteDatabase db;

    /**
     * The context argument is neither stored nor used.
     */
    public TrackDao(SQLiteDatabase database, Context context) {
        db = database;
    }

    /**
     * With CONFLICT_IGNORE, a row rejected by a table constraint is skipped without an exception
     * and the call returns -1 instead of a new row id.
     */
    public long insertTrack(TrackObject trackObject) {

        ContentValues values = new ContentValues();
        // Column names do not follow the getters: artist goes to description, album to author,
        // rating to trackId and play count to siteType, and every reader below reverses the same
        // pairing.
        values.put("id", trackObject.getId());
        values.put("name", trackObject.getName());
        values.put("image", trackObject.getImage());
        values.put("description", trackObject.getArtist());
        values.put("author", trackObject.getAlbum());
        values.put("trackId", trackObject.getRating());
        values.put("urlMp3", trackObject.getUrlMp3());
        values.put("siteType", trackObject.getPlayCount());
        // Position is stored as the "artistId" value.
        values.put("artistId", trackObject.getPosition());
        // Favourite, history, status and path are carried by duration, bitrate, year and genre;
        // the flag and list queries below test these columns.
        values.put("favorite", trackObject.getDuration());
        values.put("history", trackObject.getBitrate());
        values.put("path", trackObject.getGenre());
        values.put("status", trackObject.getYear());
        values.put("trackIdNameSite", trackObject.getTrackIdNameSite());

        return db.insertWithOnConflict("TrackTable", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns every track with a history value above zero, largest value first; any exception
     * while reading is swallowed, and the rows copied so far, possibly none, are returned.
     */
    public ArrayList<TrackObject> getHistoryTracks() {
        Cursor cursor = null;
        ArrayList<TrackObject> trackObjects = new ArrayList<>();
        TrackObject trackObject;
        try {
            String query = "SELECT * FROM TrackTable WHERE history > 0 ORDER BY history DESC";
            cursor = db.rawQuery(query, null);
            // moveToFirst is false for an empty result, leaving the list empty; otherwise the
            // do-while reads the first row before advancing.
            if (cursor.moveToFirst()) {
                do {
                    trackObject = new TrackObject();
                    trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                    trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                    trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                    trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                    trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                    trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                    trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                    trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                    trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                    trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
                    trackObjects.add(trackObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Fail Nicely
        } finally {
            // Closing in finally releases the cursor even when the copy loop threw.
            if (cursor != null) cursor.close();
        }
        return trackObjects;
    }

    /**
     * Matches on the trackId column, which insertTrack fills from getRating, and copies only the
     * first matching row; with no match or an error the caller gets a fresh TrackObject with unset
     * fields, never null.
     */
    public TrackObject getTrackByTrackId(String trackId) {
        Cursor cursor = null;
        TrackObject trackObject = new TrackObject();
        try {
            String query = "SELECT * FROM TrackTable where trackId = ?";

            // String.valueOf turns a null argument into the text "null", so a null key is bound as
            // that text rather than as a null value.
            cursor = db.rawQuery(query, new String[]{String.valueOf(trackId)});
            if (cursor.moveToFirst()) {
                trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
            }
        } catch (Exception ex) {
            // Fail Nicely
        } finally {
            if (cursor != null) cursor.close();
        }
        return trackObject;
    }

    /**
     * Returns tracks whose status is 1 or 2, with those at 2 listed before those at 1; rows with
     * any other status never appear here.
     */
    public ArrayList<TrackObject> getActiveStatusTracks() {
        Cursor cursor = null;
        ArrayList<TrackObject> trackObjects = new ArrayList<>();
        TrackObject trackObject;
        try {
            String query = "SELECT * FROM TrackTable WHERE status IN (1,2) ORDER BY status DESC";
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    trackObject = new TrackObject();
                    trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                    trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                    trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                    trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                    trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                    trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                    trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                    trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                    trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                    trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
                    trackObjects.add(trackObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Fail Nicely
        } finally {
            if (cursor != null) cursor.close();
        }
        return trackObjects;
    }

    /**
     * Writes only status (from getYear) and path (from getGenre) on rows whose trackIdNameSite
     * matches, and returns the number of rows changed, 0 when no row has that key.
     */
    public int updateStatusAndPath(TrackObject trackObject) {
        ContentValues values = new ContentValues();
        values.put("status", trackObject.getYear());
        values.put("path", trackObject.getGenre());
        return db.update("TrackTable", values,
                "trackIdNameSite = ?",
                new String[]{String.valueOf(trackObject.getTrackIdNameSite())});
    }

    /**
     * True when at least one row has this trackIdNameSite; there is no catch here, so a query
     * failure reaches the caller, while finally still closes the cursor.
     */
    public boolean hasTrack(String trackNameSite) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable where trackIdNameSite = ?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(trackNameSite)});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Rewrites only the history column from getBitrate, and getHistoryTracks orders by this value:
     * tracks saved with 30 and 12 list as 30 then 12, and storing 0 drops a track from both
     * history lists.
     */
    public int updateHistory(TrackObject trackObject) {
        ContentValues values = new ContentValues();
        values.put("history", trackObject.getBitrate());
        return db.update("TrackTable", values,
                "trackIdNameSite = ?",
                new String[]{String.valueOf(trackObject.getTrackIdNameSite())});
    }

    /**
     * Same row copy as getHistoryTracks, filtered to favorite above zero and ordered by that value
     * descending.
     */
    public ArrayList<TrackObject> getFavoriteTracks() {
        Cursor cursor = null;
        ArrayList<TrackObject> trackObjects = new ArrayList<>();
        TrackObject trackObject;
        try {
            String query = "SELECT * FROM TrackTable WHERE favorite > 0 ORDER BY favorite DESC";
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    trackObject = new TrackObject();
                    trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                    trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                    trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                    trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                    trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                    trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                    trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                    trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                    trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                    trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
                    trackObjects.add(trackObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Fail Nicely
        } finally {
            if (cursor != null) cursor.close();
        }
        return trackObjects;
    }

    /**
     * Only the favorite column changes, taken from getDuration; a value of 0 or below removes the
     * track from getFavoriteTracks and makes isFavorite false.
     */
    public int updateFavorite(TrackObject trackObject) {
        ContentValues values = new ContentValues();
        values.put("favorite", trackObject.getDuration());
        return db.update("TrackTable", values,
                "trackIdNameSite = ?",
                new String[]{String.valueOf(trackObject.getTrackIdNameSite())});
    }

    /**
     * Sets status alone from getYear and leaves path untouched, unlike updateStatusAndPath; any
     * value other than 1 or 2 removes the track from getActiveStatusTracks.
     */
    public int updateStatus(TrackObject trackObject) {
        ContentValues values = new ContentValues();
        values.put("status", trackObject.getYear());
        return db.update("TrackTable", values,
                "trackIdNameSite = ?",
                new String[]{String.valueOf(trackObject.getTrackIdNameSite())});
    }

    /**
     * Same filter and order as getHistoryTracks but capped by LIMIT 20, so with 25 tracks in
     * history only the 20 with the highest history values come back.
     */
    public ArrayList<TrackObject> getRecentHistoryTracks() {
        Cursor cursor = null;
        ArrayList<TrackObject> trackObjects = new ArrayList<>();
        TrackObject trackObject;
        try {
            String query = "SELECT * FROM TrackTable WHERE history > 0 ORDER BY history DESC LIMIT 20";
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    trackObject = new TrackObject();
                    trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                    trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                    trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                    trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                    trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                    trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                    trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                    trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                    trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                    trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
                    trackObjects.add(trackObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Fail Nicely
        } finally {
            if (cursor != null) cursor.close();
        }
        return trackObjects;
    }

    /**
     * Combines the key match with favorite > 0 in one query, so a stored track with favorite 0
     * counts as not favourite, the same as a track that is absent.
     */
    public boolean isFavorite(String trackNameSite) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM TrackTable where trackIdNameSite = ? and favorite > 0";
            cursor = db.rawQuery(query, new String[]{String.valueOf(trackNameSite)});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Returns the tracks linked to the playlist through trackPlaylistTable; a link whose trackId
     * has no TrackTable row is dropped by the inner join.
     */
    public ArrayList<TrackObject> getPlaylistTracks(int playlistId) {
        Cursor cursor = null;
        ArrayList<TrackObject> trackObjects = new ArrayList<>();
        TrackObject trackObject;
        try {
            // The tables are joined on TrackTable.trackIdNameSite equal to
            // trackPlaylistTable.trackId. playlistId is an int appended straight into the SQL
            // text, so it cannot carry quotes. Of the playlist table only playlistId is selected,
            // so "trackId" names TrackTable's column.
            String query = "SELECT TrackTable.*, trackPlaylistTable.playlistId FROM TrackTable inner join trackPlaylistTable ON TrackTable.trackIdNameSite = trackPlaylistTable.trackId where trackPlaylistTable.playlistId = "
                    + playlistId;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    trackObject = new TrackObject();
                    trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                    trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                    trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                    trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                    trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                    trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                    trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                    trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                    trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                    trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                    trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                    // The selected playlistId column is copied into trackNumber, so each returned
                    // track carries the id that was asked for.
                    trackObject.setTrackNumber(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
                    trackObjects.add(trackObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Fail Nicely
        } finally {
            if (cursor != null) cursor.close();
        }
        return trackObjects;
    }

    /** Reads the stored copy of a track by its trackIdNameSite; never null, as getTrackByTrackId. */
    public TrackObject getTrackByTrackIdNameSite(String trackIdNameSite) {
        TrackObject trackObject = new TrackObject();
        // try-with-resources closes the cursor; with no catch, a query error reaches the caller
        // instead of yielding an empty object, and the key is bound as given with no
        // String.valueOf conversion.
        try (Cursor cursor = db.rawQuery("SELECT * FROM TrackTable WHERE trackIdNameSite = ?",
                new String[]{trackIdNameSite})) {
            if (cursor.moveToFirst()) {
                trackObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                trackObject.setImage(cursor.getString(cursor.getColumnIndex("image")));
                trackObject.setArtist(cursor.getString(cursor.getColumnIndex("description")));
                trackObject.setAlbum(cursor.getString(cursor.getColumnIndex("author")));
                trackObject.setRating(cursor.getInt(cursor.getColumnIndex("trackId")));
                trackObject.setUrlMp3(cursor.getString(cursor.getColumnIndex("urlMp3")));
                trackObject.setPlayCount(cursor.getInt(cursor.getColumnIndex("siteType")));
                trackObject.setPosition(cursor.getInt(cursor.getColumnIndex("artistId")));
                trackObject.setDuration(cursor.getInt(cursor.getColumnIndex("favorite")));
                trackObject.setBitrate(cursor.getInt(cursor.getColumnIndex("history")));
                trackObject.setGenre(cursor.getString(cursor.getColumnIndex("path")));
                trackObject.setYear(cursor.getInt(cursor.getColumnIndex("status")));
                trackObject.setTrackIdNameSite(cursor.getString(cursor.getColumnIndex("trackIdNameSite")));
            }
        }
        return trackObject;
    }

    /** Writes the favourite, history, status and path values of a stored track. */
    public int updateTrack(TrackObject trackObject) {
        ContentValues values = new ContentValues();
        values.put("favorite", trackObject.getDuration());
        values.put("history", trackObject.getBitrate());
        values.put("status", trackObject.getYear());
        values.put("path", trackObject.getGenre());
        return db.update("TrackTable", values, "trackIdNameSite = ?",
                new String[]{trackObject.getTrackIdNameSite()});
    }

    /** Adds the track to a playlist; a second add of the same pair is ignored. */
    public long addToPlaylist(int playlistId, TrackObject trackObject) {
        ContentValues values = new ContentValues();
        // The link stores the track's trackIdNameSite in the trackId column, which is the value
        // the join in getPlaylistTracks compares against.
        values.put("trackId", trackObject.getTrackIdNameSite());
        values.put("playlistId", playlistId);
        // When the insert is ignored, the result is -1 rather than a row id.
        return db.insertWithOnConflict("trackPlaylistTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Deletes the link rows for this playlist and track key and returns how many were removed; the
     * TrackTable row itself is kept.
     */
    public int removeFromPlaylist(int playlistId, TrackObject trackObject) {
        return db.delete("trackPlaylistTable", "playlistId = ? AND trackId = ?",
                new String[]{String.valueOf(playlistId), trackObject.getTrackIdNameSite()});
    }
}
