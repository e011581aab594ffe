package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TrackDao2 {
    public final SQLiteDatabase database;

    public TrackDao2(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Holds one row per playlist and song pair, with no key or unique constraint, so addSong keeps
     * the pairs distinct.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "Create Table joinTable(playlistId integer,songId text)";
        db.execSQL(sql);
    }

    public void addSong(PlaylistItem2 item) {
        // this will exclude duplicate
        String sql = "INSERT INTO joinTable SELECT " + item.getCode()
                + ", ?" + " WHERE NOT EXISTS(SELECT * FROM joinTable"
                + " WHERE playlistId = " + item.getCode()
                + " AND songId = ?)";
        // The song id is bound twice: once as the inserted value and once in the NOT EXISTS check.
        database.execSQL(sql, new Object[]{String.valueOf(item.getMessage()), String.valueOf(item.getMessage())});
    }

    public void removeSong(PlaylistItem2 item) {
        try {
            // Any failure is printed and swallowed, so callers cannot tell whether a row was
            // removed.
            database.delete("joinTable",
                    "playlistId = " + item.getCode() +
                            " AND songId = ?", new String[]{String.valueOf(item.getMessage())});
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void removePlaylist(int playlistId) {
        try {
            database.delete("joinTable", "playlistId = " + playlistId, null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public boolean containsSong(int playlistId, String songId) {
        PlaylistItem2 joinTable = new PlaylistItem2();
        String query = "SELECT * FROM joinTable WHERE playlistId = " + playlistId +
                " AND songId = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(songId)});
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            joinTable = new PlaylistItem2(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        return joinTable.getCode() == playlistId && joinTable.getMessage().equals(songId);
    }
}
