/*
 * Keeps playlist membership in a two-column SQLite table named joinTable, where each row links an
 * integer playlist id to a song id string. Rows are added without duplicates, removed one at a
 * time or per playlist, and looked up by their pair, all through the database passed to the
 * constructor. The table that createTable makes must exist before any of the other calls.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TrackDao2 {
    public final SQLiteDatabase database;

    public TrackDao2(SQLiteDatabase database) {
        this.database = database;
    }

    public static void createTable(SQLiteDatabase db) {
        String sql = "Create Table joinTable(playlistId integer,songId text)";
        db.execSQL(sql);
    }

    public void addSong(PlaylistItem2 item) {
        // this will exclude duplicate
        String sql = "INSERT INTO joinTable SELECT " + item.getPlaylistId()
                + ", ?" + " WHERE NOT EXISTS(SELECT * FROM joinTable"
                + " WHERE playlistId = " + item.getPlaylistId()
                + " AND songId = ?)";
        database.execSQL(sql, new Object[]{String.valueOf(item.getSongId()), String.valueOf(item.getSongId())});
    }

    public void removeSong(PlaylistItem2 item) {
        try {
            database.delete("joinTable",
                    "playlistId = " + item.getPlaylistId() +
                            " AND songId = ?", new String[]{String.valueOf(item.getSongId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePlaylist(int playlistId) {
        try {
            database.delete("joinTable", "playlistId = " + playlistId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean containsSong(int playlistId, String songId) {
        // When no row matches, the result below is decided by the fields of this default
        // PlaylistItem2.
        PlaylistItem2 entry = new PlaylistItem2();
        String query = "SELECT * FROM joinTable WHERE playlistId = " + playlistId +
                " AND songId = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(songId)});
        if (cursor.moveToFirst()) {
            entry = new PlaylistItem2(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        // A match needs the first row's playlist id and song id to both equal the arguments.
        return entry.getPlaylistId() == playlistId && entry.getSongId().equals(songId);
    }
}
