/*
 * Fetches the next page of search results for a VideoListFragment, starting from the fragment's
 * stored URL, and appends it to the list. doInBackground hands a LoadMoreCallback to the search
 * call, and that callback fills loadedVideos and updates the URL. onPostExecute then clears the
 * loading flag, removes the trailing placeholder and adds the new videos to the adapter.
 */
package unnamed;

import android.app.Activity;

import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class LoadMoreTask extends BackgroundTask {
    final VideoListFragment fragment;
    /**
     * Starts empty, so if the callback never runs, nothing is appended.
     */
    ArrayList<VideoObject> loadedVideos = new ArrayList<>();

    public LoadMoreTask(VideoListFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void doInBackground() {
        // onPostExecute only sees results if the callback runs before this call returns.
        YoutubeSearchApi.searchNextVideos(VideoListFragment.getUrl(fragment), new LoadMoreCallback(this));
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();
        VideoListFragment.setLoading(fragment, false);

        // Drops the null placeholder that loadNextPageTask appends before starting this task.
        // After removal the size equals the removed index: 21 items become 20, and index 20 is
        // reported as removed.
        VideoListFragment.getVideos(fragment).remove(VideoListFragment.getVideos(fragment).size() - 1);
        VideoListFragment.getAdapter(fragment).notifyItemRemoved(VideoListFragment.getVideos(fragment).size());

        VideoListFragment.getAdapter(fragment).addVideos(loadedVideos);
    }
}
