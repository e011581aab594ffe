/*
 * Shows the built-in lists through the video playlist adapter with its own row layout; setItems
 * simply forwards to setPlaylists.
 */
package unnamed;

import android.app.Activity;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.MyPlayListObject;

import java.util.ArrayList;

/** The library's built-in lists: History (5000) and Favorite (5001). */
public class PlaylistMenuAdapter extends VideoPlaylistAdapter {

    public PlaylistMenuAdapter(Activity activity) {
        super(activity);
    }

    public void setItems(ArrayList<MyPlayListObject> items) {
        setPlaylists(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.row_about_adapter;
    }

    @Override
    protected int getIcon(MyPlayListObject playlist) {
        // Only id 5000 gets the history icon; every other id, 5001 included, gets the favourite
        // icon.
        return playlist.getId() == 5000 ? R.drawable.ic_history : R.drawable.ic_favorite;
    }
}
