/*
 * Fills the history page from the track store's history list. A tapped track plays as part of a
 * queue made from everything the adapter currently shows. createAdapter sets the adapter field
 * that showItems writes to, so createAdapter has to run first.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnonix.playervideo.model.TrackObject;

import java.util.ArrayList;

/** History page "Mp3": every played track, newest first. */
public class AudioListFragment extends StoredListFragment<TrackObject> {
    public TrackAdapter4 adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new TrackAdapter4(activity);
        adapter.setListener(new TrackAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The queue is the adapter's current list, so the position indexes exactly the
                // rows on screen.
                AppUtils.playTrackQueue(activity, position, adapter.getTracks());
            }
        });
        return adapter;
    }

    @Override
    protected ArrayList<TrackObject> loadItems() {
        return new TrackStore(activity).getHistoryTracks();
    }

    @Override
    protected void showItems(ArrayList<TrackObject> tracks) {
        adapter.setTracks(tracks);
    }

    @Override
    protected String getEmptyText() {
        return "No Track";
    }

    @Override
    protected String[] getRefreshActions() {
        return new String[]{"action.videotube.podcast.ACTION_REFRESH_HISTORY"};
    }
}
