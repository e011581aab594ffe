/*
 * Fills the stored-list page with the history videos from VideoDao, and plays the list from
 * whichever row is tapped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

/** History page "Video": every played video, newest first. */
public class VideoListFragment2 extends StoredListFragment<VideoObject> {
    public VideoAdapter4 adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Kept in a field because showItems fills it after each load; createAdapter runs in
        // onCreateView before the first load.
        adapter = new VideoAdapter4(activity);
        adapter.setListener(new VideoAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The whole shown list is queued, starting at the tapped position.
                AppUtils.playVideoQueue(activity, adapter.getVideos(), position);
            }
        });
        return adapter;
    }

    @Override
    protected ArrayList<VideoObject> loadItems() {
        return new VideoDao(activity).getHistoryVideos();
    }

    @Override
    protected void showItems(ArrayList<VideoObject> videos) {
        adapter.setVideos(videos);
    }

    @Override
    protected String getEmptyText() {
        return "No Video";
    }

    @Override
    protected String[] getRefreshActions() {
        // Only this broadcast reloads the page; the other broadcasts it hears just rebind the
        // rows.
        return new String[]{"action.videotube.podcast.ACTION_REFRESH_HISTORY"};
    }
}
