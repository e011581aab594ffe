/*
 * Fragment screen with three lists: a fixed menu of History and Favorite entries, a playlist list
 * that switches between video and track playlists, and a horizontal recent list that switches
 * between videos and tracks. onCreateView builds the settings and data access objects first, then
 * the views, then registers a broadcast receiver and applies theme colors; the setup methods rely
 * on activity and the DAOs already being set. Lists are filled by BackgroundTask instances that
 * read the DAOs in doInBackground and hand results to adapters in onPostExecute. Incoming
 * broadcasts trigger reloads or redraws, and taps on items send broadcasts instead of opening
 * screens directly.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.MyPlayListObject;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class PlaylistFragment2 extends Fragment implements View.OnClickListener {

    public Activity activity;
    public AppSettings settings;

    public VideoPlaylistAdapter playlistAdapter;
    public TrackPlaylistAdapter playlistMp3Adapter;
    public VideoPlaylistDao playlistDataManager;
    public VideoAdapter5 recentAdapter;
    public TrackAdapter2 recentMp3Adapter;
    public VideoDao videoDataManager;
    public TrackStore trackDataManager;
    public TrackPlaylistDao trackPlaylistDataManager;

    public TextView playlistTextView, playlistMp3TextView, recentTextView, recentMp3TextView;
    public RecyclerView playlistRecyclerView, recentRecyclerView;
    public View rootView;
    /**
     * true shows video playlists and highlights their tab; false shows track playlists. It also
     * picks which new-playlist dialog the add button opens.
     */
    public boolean showPlaylists = true;
    /**
     * true shows recent videos in recentRecyclerView, false shows recent tracks.
     */
    public boolean showRecent = true;
    public PlaylistMenuAdapter favoriteAdapter;
    /**
     * Held so that a new history load can cancel the previous one before starting.
     */
    public BackgroundTask historyTask;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the dialog for whichever playlist tab is active at the moment of the click.
            case R.id.btn_add_new:
                if (showPlaylists) {
                    PlaylistActions.showNewVideoPlaylistDialog(activity);
                } else {
                    PlaylistActions.showNewTrackPlaylistDialog(activity);
                }
                break;
            case R.id.txt_playlist:
                showPlaylists = true;
                showPlaylistTab();
                break;
            case R.id.txt_playlist_mp3:
                showPlaylists = false;
                showPlaylistTab();
                break;
            case R.id.txt_recent:
                showRecent = true;
                showRecentTab();
                break;
            case R.id.txt_recent_mp3:
                showRecent = false;
                showRecentTab();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view to the container
        // itself.
        View parentView = inflater.inflate(R.layout.view_fragment_more, container, false);
        activity = getActivity();

        // The DAOs and settings must exist before the setup calls below, which start loads that
        // use them.
        playlistDataManager = new VideoPlaylistDao(activity);
        settings = new AppSettings(activity);
        videoDataManager = new VideoDao(activity);
        trackDataManager = new TrackStore(activity);
        trackPlaylistDataManager = new TrackPlaylistDao(activity);

        // setupPlaylistViews sets rootView and the playlist headers, and setupRecentViews sets the
        // recent headers; refreshAdapters reads all of them, so it must run last.
        setupPlaylistViews(parentView);
        setupRecentList(parentView);
        setupRecentViews(parentView);
        registerReceiver();
        refreshAdapters();

        return parentView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver in onCreateView, so a recreated view registers it once
        // again.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /**
     * Builds the vertical menu list in recycler_view_2 that holds the History and Favorite
     * entries; its clicks send broadcasts by position.
     */
    public final void setupRecentList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_2);
        recyclerView.hasFixedSize();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so this list does not take part in nested scrolling with
        // its parent.
        recyclerView.setNestedScrollingEnabled(false);

        favoriteAdapter = new PlaylistMenuAdapter(activity);
        recyclerView.setAdapter(favoriteAdapter);

        favoriteAdapter.setListener(new PlaylistMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions follow the order set in loadPlaylistItems: 0 is History and 1 is
                // Favorite. Any other position does nothing.
                switch (position) {
                    case 0:
                        // show history tab
                        activity.sendBroadcast(new Intent("INTENT_SHOW_HISTORY_FRAGMENT"));
                        break;
                    case 1:
                        // show favorite tab
                        activity.sendBroadcast(new Intent("INTENT_SHOW_FAVORITE_FRAGMENT"));
                        break;
                }
            }
        });

        loadPlaylistItems();
    }

    /**
     * Builds the fixed Favorite menu entry in memory with id 5001; it is not read from the
     * database.
     */
    public final MyPlayListObject createFavoritePlaylist() {
        MyPlayListObject playListObject = new MyPlayListObject();
        playListObject.setName("Favorite");
        playListObject.setId(5001);
        return playListObject;
    }

    /**
     * Builds the horizontal recent list with both adapters, attaches the one chosen by showRecent,
     * and starts a history load.
     */
    public final void setupRecentViews(View parentView) {
        recentRecyclerView = parentView.findViewById(R.id.recycler_view_recent);
        recentRecyclerView.hasFixedSize();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recentRecyclerView.setLayoutManager(linearLayoutManager);
        recentRecyclerView.setNestedScrollingEnabled(false);

        recentAdapter = new VideoAdapter5(activity);
        recentAdapter.setOnItemClickListener(new VideoAdapter5.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Plays the adapter's whole list as a queue, starting at the tapped position.
                AppUtils.playVideoQueue(activity, recentAdapter.getVideos(), pos);
            }
        });

        recentMp3Adapter = new TrackAdapter2(activity);
        recentMp3Adapter.setListener(new TrackAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                AppUtils.playTrackQueue(activity, pos, recentMp3Adapter.getTracks());
            }
        });

        // setup textviews
        recentTextView = parentView.findViewById(R.id.txt_recent);
        recentMp3TextView = parentView.findViewById(R.id.txt_recent_mp3);
        recentTextView.setOnClickListener(this);
        recentMp3TextView.setOnClickListener(this);
        showRecentTab();

        loadHistoryTask();
    }

    /**
     * Cancels any earlier history load before starting a new one, so historyTask always refers to
     * the latest load.
     */
    public final void loadHistoryTask() {
        if (historyTask != null) historyTask.cancel();
        historyTask = new BackgroundTask(activity) {
            // Results are kept in the task's own fields so doInBackground can pass them to
            // onPostExecute.
            public ArrayList<VideoObject> videos = new ArrayList<>();
            public ArrayList<TrackObject> tracks = new ArrayList<>();

            @Override
            public void doInBackground() {
                videos = videoDataManager.getAll();
                tracks = trackDataManager.getAll();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Both adapters get fresh data, whichever one is currently attached, so a later
                // tab switch shows current lists.
                recentAdapter.setVideos(videos);
                recentMp3Adapter.setTracks(tracks);
            }
        };

        historyTask.start();
    }

    /**
     * Builds the fixed History menu entry in memory with id 5000.
     */
    public final MyPlayListObject createHistoryPlaylist() {
        MyPlayListObject playListObject = new MyPlayListObject();
        playListObject.setName("History");
        playListObject.setId(5000);
        return playListObject;
    }

    /**
     * Follows the same pattern as loadHistoryTask: it cancels the previous playlistTask, reads
     * video and track playlists, then gives each list to its adapter.
     */
    public void loadPlaylists() {
        if (playlistTask != null) playlistTask.cancel();

        playlistTask = new BackgroundTask(activity) {
            public ArrayList<MyPlayListObject> videoPlaylists = new ArrayList<>();
            public ArrayList<MyPlayListObject> trackPlaylists = new ArrayList<>();

            @Override
            public void doInBackground() {
                videoPlaylists = playlistDataManager.getAll();
                trackPlaylists = trackPlaylistDataManager.getAll();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                playlistAdapter.setPlaylists(videoPlaylists);
                playlistMp3Adapter.setPlaylists(trackPlaylists);
            }
        };

        playlistTask.start();
    }

    public BackgroundTask playlistTask;

    /**
     * Registers for five actions on the activity. Each one takes effect only if
     * refreshReceiver.onReceive has a matching branch.
     */
    public final void registerReceiver() {
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("action.videotube.podcast.ACTION_REFRESH_MYPLAYLIST");
        refreshFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        refreshFilter.addAction("action.videotube.podcast.ACTION_REFRESH_FAVORITE");
        refreshFilter.addAction("action.videotube.podcast.ACTION_REFRESH_HISTORY");
        refreshFilter.addAction("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING");
        activity.registerReceiver(refreshReceiver, refreshFilter);
    }

    /**
     * Draws the active playlist tab in the accent color and the other in primary text color, both
     * over the theme background.
     */
    public final void updatePlaylistColors() {
        ThemeColors colors = settings.getThemeColors();
        int backgroundColor = colors.getBackgroundColor();
        int accentColor = colors.getAccentColor();
        int nameColor = colors.getPrimaryTextColor();

        if (showPlaylists) {
            playlistTextView.setBackground(AppUtils.createBackground(backgroundColor, accentColor));
            playlistTextView.setTextColor(accentColor);
            playlistMp3TextView.setBackground(AppUtils.createBackground(backgroundColor, nameColor));
            playlistMp3TextView.setTextColor(nameColor);
        } else {
            playlistTextView.setBackground(AppUtils.createBackground(backgroundColor, nameColor));
            playlistTextView.setTextColor(nameColor);
            playlistMp3TextView.setBackground(AppUtils.createBackground(backgroundColor, accentColor));
            playlistMp3TextView.setTextColor(accentColor);
        }
    }

    /**
     * Same highlighting as updatePlaylistColors, applied to the recent video and recent track tabs
     * according to showRecent.
     */
    public final void updateRecentColors() {
        ThemeColors colors = settings.getThemeColors();
        int backgroundColor = colors.getBackgroundColor();
        int accentColor = colors.getAccentColor();
        int nameColor = colors.getPrimaryTextColor();

        if (showRecent) {
            recentTextView.setBackground(AppUtils.createBackground(backgroundColor, accentColor));
            recentTextView.setTextColor(accentColor);
            recentMp3TextView.setBackground(AppUtils.createBackground(backgroundColor, nameColor));
            recentMp3TextView.setTextColor(nameColor);
        } else {
            recentTextView.setBackground(AppUtils.createBackground(backgroundColor, nameColor));
            recentTextView.setTextColor(nameColor);
            recentMp3TextView.setBackground(AppUtils.createBackground(backgroundColor, accentColor));
            recentMp3TextView.setTextColor(accentColor);
        }
    }

    /**
     * Swaps the attached adapter instead of its data, so each adapter keeps its own list across
     * tab switches.
     */
    public final void showPlaylistTab() {
        if (showPlaylists) {
            playlistRecyclerView.setAdapter(playlistAdapter);
        } else {
            playlistRecyclerView.setAdapter(playlistMp3Adapter);
        }
        updatePlaylistColors();
    }

    public final void showRecentTab() {
        if (showRecent) {
            recentRecyclerView.setAdapter(recentAdapter);
        } else {
            recentRecyclerView.setAdapter(recentMp3Adapter);
        }
        updateRecentColors();
    }

    /**
     * Builds the vertical playlist list with its video and track adapters, wires the add button
     * and both tab headers, then starts a playlist load.
     */
    public final void setupPlaylistViews(View view) {
        rootView = view.findViewById(R.id.view_root);

        playlistRecyclerView = view.findViewById(R.id.recycler_view_playlist);
        playlistRecyclerView.hasFixedSize();

        LinearLayoutManager swipeLayoutManager = new LinearLayoutManager(activity);
        playlistRecyclerView.setLayoutManager(swipeLayoutManager);
        playlistRecyclerView.setNestedScrollingEnabled(false);

        playlistAdapter = new VideoPlaylistAdapter(activity);
        playlistAdapter.setListener(new VideoPlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent("INTENT_GET_DETAIL_OF_PLAYLIST_VIDEO");
                // Sends the tapped playlist from the adapter's current list as a Parcelable extra
                // named playlistObject.
                intent.putExtra("playlistObject", (Parcelable) playlistAdapter.getPlaylists().get(pos));
                activity.sendBroadcast(intent);
            }
        });

        playlistMp3Adapter = new TrackPlaylistAdapter(activity);
        playlistMp3Adapter.setListener(new TrackPlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent("INTENT_GET_DETAIL_OF_PLAYLIST_TRACK");
                intent.putExtra("playlistObject", (Parcelable) playlistMp3Adapter.getPlaylists().get(pos));
                activity.sendBroadcast(intent);
            }
        });

        // setup textviews
        ImageView addNew = view.findViewById(R.id.btn_add_new);
        addNew.setOnClickListener(this);
        playlistTextView = view.findViewById(R.id.txt_playlist);
        playlistTextView.setOnClickListener(this);
        playlistMp3TextView = view.findViewById(R.id.txt_playlist_mp3);
        playlistMp3TextView.setOnClickListener(this);
        // The adapter is attached while still empty and is filled when loadPlaylists finishes.
        showPlaylistTab();
        loadPlaylists();
    }

    /**
     * Each action refreshes only its own part of the screen: playlists reload, favorites and
     * history redraw or reload, and a style change recolors everything.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("action.videotube.podcast.ACTION_REFRESH_MYPLAYLIST")) {
                loadPlaylists();
            } else if (action.equals("action.videotube.podcast.ACTION_REFRESH_FAVORITE")) {
                // A favorites change only redraws the menu list; no data is reloaded.
                favoriteAdapter.notifyDataSetChanged();
            } else if (action.equals("action.videotube.podcast.ACTION_REFRESH_HISTORY")) {
                // A history change reloads both recent lists and redraws the menu list.
                loadHistoryTask();
                favoriteAdapter.notifyDataSetChanged();
            } else if (action.equals("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE")) {
                refreshAdapters();
            } else if (action.equals("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING")) {
                // A playing-track change redraws the recent track rows.
                if (recentMp3Adapter != null) {
                    recentMp3Adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Redraws every adapter that exists, then reapplies the theme background and both tab
     * highlights; rootView and all four tab text views must already be set.
     */
    public final void refreshAdapters() {
        if (favoriteAdapter != null) {
            favoriteAdapter.notifyDataSetChanged();
        }
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
        if (recentMp3Adapter != null) {
            recentMp3Adapter.notifyDataSetChanged();
        }
        if (playlistMp3Adapter != null) {
            playlistMp3Adapter.notifyDataSetChanged();
        }
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }

        ThemeColors colors = settings.getThemeColors();
        rootView.setBackgroundColor(colors.getBackgroundColor());
        updateRecentColors();
        updatePlaylistColors();
    }

    /**
     * The order of these entries sets positions 0 and 1, which the click handler in
     * setupRecentList depends on.
     */
    public final void loadPlaylistItems() {
        ArrayList<MyPlayListObject> items = new ArrayList<>();
        items.add(createHistoryPlaylist());
        items.add(createFavoritePlaylist());
        favoriteAdapter.setItems(items);
    }
}
