/*
 * Fetches the next page of videos from the fragment's videoPageToken through YoutubeSearchApi, and
 * VideoLoadCallback fills loadedVideos. onPostExecute then drops the caller's null loading row,
 * notifies the adapter of that removal, appends the new videos and reopens paging.
 */
package unnamed;

import android.app.Activity;

import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class VideoLoadTask extends BackgroundTask {

    public final YoutubeSearchFragment fragment;
    public ArrayList<VideoObject> loadedVideos = new ArrayList<>();

    public VideoLoadTask(YoutubeSearchFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void doInBackground() {
        YoutubeSearchApi.searchNextVideos(fragment.videoPageToken, new VideoLoadCallback(this));
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();

        fragment.videoEndReached = false;
        fragment.videos.remove(fragment.videos.size() - 1);
        fragment.videoAdapter.notifyItemRemoved(fragment.videos.size());
        fragment.videoAdapter.addVideos(loadedVideos);
    }
}
