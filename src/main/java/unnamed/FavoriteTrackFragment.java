/*
 * Fills the favourites page from the track store's favourite tracks. A tapped track plays within a
 * queue of every track the adapter shows. PlaylistActions sends the refresh action returned here
 * after each favourite it stores.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnonix.playervideo.model.TrackObject;

import java.util.ArrayList;

/** Favorite page "Mp3": the favourite tracks, newest first. */
public class FavoriteTrackFragment extends StoredListFragment<TrackObject> {
    public TrackAdapter3 adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The adapter field is set here and used by showItems and by the click listener, so this
        // method must run before either of them.
        adapter = new TrackAdapter3(activity);
        adapter.setClickListener(new TrackAdapter3.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrackQueue(activity, position, adapter.getItems());
            }
        });
        return adapter;
    }

    @Override
    protected ArrayList<TrackObject> loadItems() {
        return new TrackStore(activity).getFavoriteTracks();
    }

    @Override
    protected void showItems(ArrayList<TrackObject> tracks) {
        adapter.setItems(tracks);
    }

    @Override
    protected String getEmptyText() {
        return "No Track";
    }

    @Override
    protected String[] getRefreshActions() {
        return new String[]{"action.videotube.podcast.ACTION_REFRESH_FAVORITE"};
    }
}
