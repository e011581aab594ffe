/*
 * Takes a next-page video result for a VideoLoadTask, stores the list in that task and moves the
 * fragment's videoPageToken on to the following page.
 */
package unnamed;

import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class VideoLoadCallback implements YoutubeSearchApi.VideoResultListener {
    public final VideoLoadTask task;

    public VideoLoadCallback(VideoLoadTask task) {
        this.task = task;
    }

    @Override
    public void onVideos(ArrayList<VideoObject> loadedVideos, String nextPageToken) {
        task.loadedVideos = loadedVideos;
        task.fragment.videoPageToken = nextPageToken;
    }
}
