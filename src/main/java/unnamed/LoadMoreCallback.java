/*
 * Copies one page of results into the owning LoadMoreTask's loadedVideos and stores the next-page
 * URL on the fragment for the following load.
 */
package unnamed;

import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class LoadMoreCallback implements YoutubeSearchApi.VideoResultListener {
    private final LoadMoreTask task;

    public LoadMoreCallback(LoadMoreTask task) {
        this.task = task;
    }

    @Override
    public void onVideos(ArrayList<VideoObject> videos, String nextPageUrl) {
        task.loadedVideos = videos;
        VideoListFragment.setUrl(task.fragment, nextPageUrl);
    }
}
