/*
 * Shows one saved playlist, as video rows or track rows, inside the shared toolbar-and-list
 * layout. newInstance packs the playlist and the video flag into the arguments, and onCreateView
 * unpacks them. createAdapter then builds the matching adapter, and loadItems reads entries from
 * the video store or the track store by playlist id. Taps start the matching player queue, and the
 * back button hands control to the navigator.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.MyPlayListObject;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

/** The entries of one of the user's playlists, videos or tracks; a row's menu can remove them. */
public class MyPlaylistFragment extends StoredListFragment<Parcelable> {
    public MyPlayListObject playlist;
    public boolean isVideo;
    public HistoryListener navigator;
    public VideoAdapter2 videoAdapter;
    public TrackAdapter trackAdapter;

    public static MyPlaylistFragment newInstance(MyPlayListObject playlist, boolean isVideo) {
        MyPlaylistFragment fragment = new MyPlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable("playlistObject", playlist);
        args.putBoolean("isVideo", isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setNavigator(HistoryListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are read before super.onCreateView because createAdapter, loadItems, showItems and
        // getEmptyText all depend on playlist and isVideo.
        playlist = getArguments().getParcelable("playlistObject");
        isVideo = getArguments().getBoolean("isVideo");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ThemeColors colors = new AppSettings(activity).getThemeColors();
        view.findViewById(R.id.view_root).setBackgroundColor(colors.getBackgroundColor());
        view.findViewById(R.id.view_toolbar).setBackgroundColor(colors.getToolbarColor());
        ((TextView) view.findViewById(R.id.txt_title)).setText(playlist.getName());
        // The layout's clear button is hidden; nothing in this fragment handles it.
        view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigator is set only through setNavigator, so it must be set before the
                // back button can be pressed.
                navigator.onBack();
            }
        });
        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_toolbar_recycleview_layout;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Only one of the two adapter fields is set, chosen by isVideo; showItems relies on the
        // same choice.
        if (isVideo) {
            videoAdapter = new VideoAdapter2(activity);
            videoAdapter.setOnItemClickListener(new VideoAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The argument order differs from playTrackQueue: videos come first, then the
                    // start position.
                    AppUtils.playVideoQueue(activity, videoAdapter.getVideos(), position);
                }
            });
            return videoAdapter;
        }
        trackAdapter = new TrackAdapter(activity);
        trackAdapter.setOnTrackClickListener(new TrackAdapter.OnTrackClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playTrackQueue(activity, position, trackAdapter.getTracks());
            }
        });
        return trackAdapter;
    }

    @Override
    protected ArrayList<Parcelable> loadItems() {
        // The copy gives a list of the fragment's element type, Parcelable. It compiles because
        // both model types are Parcelable.
        return new ArrayList<Parcelable>(isVideo ? new VideoDao(activity).getPlaylistVideos(playlist.getId())
                : new TrackStore(activity).getPlaylistTracks(playlist.getId()));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void showItems(ArrayList<Parcelable> entries) {
        if (isVideo) {
            // The double cast is unchecked. It holds because loadItems filled the list from the
            // store that matches isVideo.
            videoAdapter.setVideos((ArrayList<VideoObject>) (ArrayList<?>) entries);
        } else {
            trackAdapter.setTracks((ArrayList<TrackObject>) (ArrayList<?>) entries);
        }
    }

    @Override
    protected String getEmptyText() {
        return isVideo ? "No Video" : "No Track";
    }

    @Override
    protected String[] getRefreshActions() {
        // PlaylistActions broadcasts this action after playlist entries are added or removed and
        // after a playlist is created.
        return new String[]{"action.videotube.podcast.ACTION_REFRESH_MYPLAYLIST"};
    }
}
