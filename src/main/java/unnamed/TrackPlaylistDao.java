/*
 * Wraps a PlaylistTable built on the app database and passes each playlist operation straight to
 * it. Only add runs between Database.beginTransaction and Database.endTransaction; every other
 * call goes to the table without a transaction.
 */
package unnamed;

import android.content.Context;

import com.dalnonix.playervideo.model.MyPlayListObject;

import java.util.ArrayList;

public class TrackPlaylistDao {
    public PlaylistTable storage;

    public TrackPlaylistDao(Context context) {
        this.storage = new PlaylistTable(Database.getDatabase(context));
    }

    public void add(MyPlayListObject myPlayListObject) {
        // The begin and end calls bracket the insert. An exception from storage.add skips
        // endTransaction.
        Database.beginTransaction();
        storage.add(myPlayListObject);
        Database.endTransaction();
    }

    public void remove(MyPlayListObject myPlayListObject) {
        storage.remove(myPlayListObject);
    }

    public void update(MyPlayListObject myPlayListObject) {
        storage.update(myPlayListObject);
    }

    public void replace(MyPlayListObject myPlayListObject) {
        storage.replace(myPlayListObject);
    }

    /**
     * Looks up by id, while removeAt works by list position.
     */
    public MyPlayListObject getItem(int id) {
        return storage.getItem(id);
    }

    public void removeAt(int pos) {
        storage.removeAt(pos);
    }

    public ArrayList<MyPlayListObject> getAll() {
        return storage.getAll();
    }

    /**
     * Matches by playlist name, so a caller can check for a name before adding.
     */
    public boolean contains(String playlistName) {
        return storage.contains(playlistName);
    }
}
