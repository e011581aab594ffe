/*
 * Background task that fetches the next page of playlists, starting from the fragment's current
 * playlistPageToken. PlaylistLoadCallback fills loadedPlaylists and advances the token.
 * onPostExecute then removes the null loading row the caller appended, notifies the adapter,
 * appends the new playlists and reopens paging.
 */
package unnamed;

import android.app.Activity;

import com.dalnonix.playervideo.model.PlaylistObject;

import java.util.ArrayList;

public class PlaylistLoadTask extends BackgroundTask{
    public final YoutubeSearchFragment fragment;
    public ArrayList<PlaylistObject> loadedPlaylists = new ArrayList<>();

    public PlaylistLoadTask(YoutubeSearchFragment fragment, Activity activity){
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void doInBackground() {
        YoutubeSearchApi.searchNextPlaylists(fragment.playlistPageToken, new PlaylistLoadCallback(this));
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();

        fragment.playlistEndReached = false;
        fragment.playlists.remove(fragment.playlists.size() - 1);
        fragment.playlistAdapter.notifyItemRemoved(fragment.playlists.size());
        fragment.playlistAdapter.addPlaylists(loadedPlaylists);
    }
}
