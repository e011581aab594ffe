/*
 * Stores playlists as id and name rows in one SQLite table whose name is fixed at construction.
 * Every read goes through query, which maps each result row to a new MyPlayListObject. Writes bind
 * id and name as arguments. getAll orders by id, and removeAt indexes into that order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnonix.playervideo.model.MyPlayListObject;

import java.util.ArrayList;

/** The user's playlists (id and name) in one table: PlaylistTable for tracks, or the one named. */
public class PlaylistTable {
    private final SQLiteDatabase db;
    private final String table;

    public PlaylistTable(SQLiteDatabase db) {
        this(db, "PlaylistTable");
    }

    public PlaylistTable(SQLiteDatabase db, String table) {
        this.db = db;
        this.table = table;
    }

    public void add(MyPlayListObject playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        // insert returns the new row id, or -1 on failure, and that value becomes the playlist's
        // id. Callers rely on it to link entries afterwards.
        playlist.setId((int) db.insert(table, null, values));
    }

    public void remove(MyPlayListObject playlist) {
        db.delete(table, "id = ?", new String[]{String.valueOf(playlist.getId())});
    }

    public void update(MyPlayListObject playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        db.update(table, values, "id = ?", new String[]{String.valueOf(playlist.getId())});
    }

    public void replace(MyPlayListObject playlist) {
        ContentValues values = new ContentValues();
        values.put("id", playlist.getId());
        values.put("name", playlist.getName());
        // REPLACE keeps the given id: a row with that id is overwritten rather than a new one
        // added.
        db.replace(table, null, values);
    }

    public MyPlayListObject getItem(int id) {
        ArrayList<MyPlayListObject> found = query("SELECT * FROM " + table + " WHERE id = ?", String.valueOf(id));
        // Returns null when no row has this id.
        return found.isEmpty() ? null : found.get(0);
    }

    public void removeAt(int position) {
        // The position counts in id order, as getAll returns the rows; an out-of-range position
        // throws IndexOutOfBoundsException.
        remove(getAll().get(position));
    }

    public ArrayList<MyPlayListObject> getAll() {
        return query("SELECT * FROM " + table + " ORDER BY id");
    }

    public boolean contains(String name) {
        // This is an exact name match: SQLite compares text with = case-sensitively by default, so
        // names that differ only in case both pass.
        return !query("SELECT * FROM " + table + " WHERE name = ?", name).isEmpty();
    }

    private ArrayList<MyPlayListObject> query(String sql, String... args) {
        ArrayList<MyPlayListObject> playlists = new ArrayList<>();
        // try-with-resources closes the cursor even if mapping a row throws.
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                MyPlayListObject playlist = new MyPlayListObject();
                playlist.setId(cursor.getInt(cursor.getColumnIndex("id")));
                playlist.setName(cursor.getString(cursor.getColumnIndex("name")));
                playlists.add(playlist);
            }
        }
        return playlists;
    }
}
