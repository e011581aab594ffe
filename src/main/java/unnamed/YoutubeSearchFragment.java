/*
 * Shows YouTube search results in two tabs, videos and playlists; each tab has its own
 * RecyclerView, list, adapter, page token, task and end flag. A new query (updateQuery) or a tab
 * click goes through refreshContent, which picks the tab and starts the first-page search. The
 * search type from AppSettings chooses the back end: a YouTubeRepository (0), YoutubeSearchApi
 * inside a BackgroundTask (1), or its async calls (2). Scrolling near the end loads the next page
 * through the matching back end, appending a null placeholder row that the page handler removes
 * before adding items. A broadcast receiver reapplies theme colors.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class YoutubeSearchFragment extends Fragment {
    public View rootView;
    public TextView videoTabText;
    public TextView playlistTabText;
    public View videoTabButton;
    public View playlistTabButton;

    public View progressBar;
    public View emptyView;
    public TextView emptyText;

    /**
     * Current video BackgroundTask. searchVideos, loadMoreVideosFromSource and
     * loadMoreVideoSearchTask cancel it before replacing it; loadMoreVideoSearch neither sets nor
     * cancels it.
     */
    public BackgroundTask videoTask;
    public Activity activity;
    public RecyclerView videoList;
    public VideoListAdapter videoAdapter;
    public YouTubeRepository videoSource;
    /**
     * Video list the search and paging code works on. While a page loads, its last element is a
     * null placeholder for the loading row.
     */
    public ArrayList<VideoObject> videos;
    /**
     * Snapshots written by the scroll listener: the layout's item count and its last visible
     * position.
     */
    public int videoLastVisible;
    public int videoItemCount;
    /**
     * Paging gate: while true, the scroll listener starts no page load. It is set when a search or
     * page load starts or the token runs out, and cleared when a result is applied.
     */
    public boolean videoEndReached;
    /**
     * Next-page token for search types 1 and 2; null or empty makes the paging methods stop. Type
     * 0 reads the repository's own token instead.
     */
    public String videoPageToken;

    public BackgroundTask playlistTask;
    public RecyclerView playlistList;
    public PlaylistAdapter playlistAdapter;
    public YouTubeRepository playlistSource;
    public ArrayList<PlaylistObject> playlists;
    public int playlistLastVisible;
    public int playlistItemCount;
    public boolean playlistEndReached;
    public String playlistPageToken;

    /**
     * Chooses which tab refreshContent and applyTheme present; the tab buttons set it.
     */
    public boolean showingVideos = true;
    /**
     * Starts empty, and searchVideos and searchPlaylists return at once on empty text, so for
     * types 0 and 1 the first refreshContent from onCreateView fetches nothing.
     */
    public String query = "";
    public AppSettings settings;

    /**
     * A page load starts once the last visible position is within this many items of the end. With
     * 20 items and threshold 5, 20 <= 15 + 5 holds from position 15 onward.
     */
    public int videoThreshold = 5;
    public int playlistThreshold = 5;
    /**
     * Set by bindViews after both lists are built; searchVideos and searchPlaylists do nothing
     * while it is false.
     */
    public boolean viewCreated = false;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; reapplies theme colors only
     * for the color-style action.
     */
    public BroadcastReceiver colorStyleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE".equals(intent.getAction()))
                applyTheme();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_youtube_search, container, false);

        activity = getActivity();
        settings = new AppSettings(activity);
        // Each tab gets its own repository, whose page token loadMoreVideosFromSource and
        // loadMorePlaylistsFromSource read to decide whether another page exists.
        videoSource = new YouTubeRepository(activity);
        playlistSource = new YouTubeRepository(activity);

        // activity and settings must already be set, since list setup, click handlers and searches
        // use them. bindViews sets viewCreated, so refreshContent must come after it or the first
        // search would be skipped.
        bindViews(view);
        refreshContent(query);
        registerColorReceiver();

        // Runs after bindViews because it recolors views that bindViews looks up.
        applyTheme();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerColorReceiver in onCreateView, so a recreated view registers it
        // once again.
        activity.unregisterReceiver(colorStyleReceiver);
    }

    /**
     * Types 0 and 1 both go through searchVideos, which picks the back end inside its task. Type 2
     * uses the async API here, and any other type value starts no search.
     */
    public void loadVideos(final String text) {
        if(settings.getSearchType() == 0)
            searchVideos(text);
        else if(settings.getSearchType() == 1)
            searchVideos(text);
        else if(settings.getSearchType() == 2) {
            // Unlike searchVideos, the type 2 path skips the viewCreated and empty-text checks and
            // does not cancel videoTask. No next page is asked for until this page is in, and
            // the page of an earlier query is dropped.
            videoEndReached = true;
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            YoutubeSearchApi.searchVideosAsync(activity, AppUtils.encodeQuery(text), new YoutubeSearchApi.VideoResultListener() {
                @Override
                public void onVideos(ArrayList<VideoObject> videoList, String nextPageToken) {
                    if(!text.equals(query)) return;
                    videos = videoList;
                    videoPageToken = nextPageToken;

                    videoEndReached = false;
                    videoAdapter.setVideos(videos);

                    progressBar.setVisibility(View.GONE);
                    if(videos.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Starts a first-page video search for text, cancelling any video task in progress. The result
     * is handed to the adapter in onPostExecute, which shows the empty view when the list has no
     * items.
     */
    public void searchVideos(final String text) {
        if(!viewCreated || TextUtils.isEmpty(text))
            return;
        if(videoTask != null)
            videoTask.cancel();

        // Reset before the task starts so that, if no result is assigned, onPostExecute sees an
        // empty list and shows the empty view. Paging waits for the first page, so a scroll of
        // the old list can't cancel this task.
        videos = new ArrayList<VideoObject>();
        videoEndReached = true;
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        videoTask = new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                // In the type 1 branch the list and page token arrive through a listener. They are
                // in place by onPostExecute only if that listener has been called by the time
                // doInBackground returns.
                if(settings.getSearchType() == 0)
                    videos = videoSource.searchVideos(text);
                else if(settings.getSearchType() == 1) {
                    YoutubeSearchApi.searchVideos(AppUtils.encodeQuery(text), "", new YoutubeSearchApi.VideoResultListener() {
                        @Override
                        public void onVideos(ArrayList<VideoObject> videoList, String nextPageToken) {
                            videos = videoList;
                            videoPageToken = nextPageToken;
                        }
                    });
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                // Reopens paging only now that the first page of the new list is in the adapter.
                videoEndReached = false;
                videoAdapter.setVideos(videos);

                progressBar.setVisibility(View.GONE);
                // An empty result hides the progress bar and shows the empty view in its place.
                if(videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        videoTask.start();
    }

    /**
     * Playlist counterpart of searchVideos.
     */
    public void searchPlaylists(final String text) {
        if(!viewCreated || TextUtils.isEmpty(text))
            return;
        if(playlistTask != null)
            playlistTask.cancel();

        playlists = new ArrayList<PlaylistObject>();
        playlistEndReached = true;
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        playlistTask = new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                if(settings.getSearchType() == 0)
                    playlists = playlistSource.searchPlaylists(text);
                else if(settings.getSearchType() == 1) {
                    YoutubeSearchApi.searchPlaylists(AppUtils.encodeQuery(text), new YoutubeSearchApi.PlaylistResultListener() {
                        @Override
                        public void onPlaylists(ArrayList<PlaylistObject> playlistList, String nextPageToken) {
                            playlists = playlistList;
                            playlistPageToken = nextPageToken;
                        }
                    });
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                playlistEndReached = false;
                playlistAdapter.setPlaylists(playlists);

                progressBar.setVisibility(View.GONE);
                if(playlists.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        playlistTask.start();
    }

    /**
     * Re-searches only when the text differs, so repeating the same query keeps the current lists
     * and paging state. query is stored before refreshContent so the type 2 callbacks compare
     * results against the new text.
     */
    public void updateQuery(String search){
        if(!query.equals(search)) {
            query = search;
            refreshContent(search);
        }
    }

    /**
     * Type 0 paging: asks the video repository for its next page on a BackgroundTask.
     */
    public final void loadMoreVideosFromSource(){
        if(videoTask != null)
            videoTask.cancel();

        // Returning with videoEndReached true turns paging off. Nothing in this path clears the
        // flag, so it stays off until a later search or page result is applied.
        if(videoSource==null) {
            videoEndReached = true;
            return;
        }

        if(videoSource.getPageToken() == null){
            videoEndReached = true;
            return;
        }

        // A null entry is appended as the loading-row placeholder. onPostExecute removes the last
        // element, so no other item may be appended in between.
        videos.add(null);
        // The insert notice is posted to the list because this runs from onScrolled, and
        // RecyclerView rejects adapter notifications made during a scroll callback.
        videoList.post(new Runnable() {
            @Override
            public void run() {
                videoAdapter.notifyItemInserted(videos.size() - 1);
            }
        });

        videoTask = new BackgroundTask(activity) {
            public ArrayList<VideoObject> loadedVideos = new ArrayList<VideoObject>();

            @Override
            public void doInBackground() {
                loadedVideos = videoSource.nextSearchVideos();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                videoEndReached = false;
                // With 20 videos plus the placeholder (size 21), remove(20) drops the null.
                // notifyItemRemoved(size()) then names position 20, the slot it held, because the
                // size is back to 20.
                videos.remove(videos.size() - 1);
                videoAdapter.notifyItemRemoved(videos.size());
                videoAdapter.addVideos(loadedVideos);
            }
        };
        videoTask.start();
    }

    /**
     * Playlist counterpart of loadMoreVideosFromSource, with the same placeholder rule and the
     * same way of turning paging off.
     */
    public final void loadMorePlaylistsFromSource(){
        if(playlistTask != null)
            playlistTask.cancel();

        if(playlistSource == null) {
            playlistEndReached = true;
            return;
        }

        if(playlistSource.getPageToken() == null) {
            playlistEndReached = true;
            return;
        }
        playlists.add(null);
        playlistList.post(new Runnable() {
            @Override
            public void run() {
                playlistAdapter.notifyItemInserted(playlists.size() - 1);
            }
        });

        playlistTask = new BackgroundTask(activity) {
            public ArrayList<PlaylistObject> loadedPlaylists = new ArrayList<PlaylistObject>();

            @Override
            public void doInBackground() {
                loadedPlaylists = playlistSource.nextSearchPlaylists();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                playlistEndReached = false;
                playlists.remove(playlists.size() - 1);
                playlistAdapter.notifyItemRemoved(playlists.size());
                playlistAdapter.addPlaylists(loadedPlaylists);
            }
        };
        playlistTask.start();
    }

    /**
     * Type 2 paging: requests the page for videoPageToken asynchronously, without a
     * BackgroundTask, so no earlier video task or request is cancelled here.
     */
    public final void loadMoreVideoSearch(){
        if(TextUtils.isEmpty(videoPageToken)){
            videoEndReached = true;
            return;
        }

        videos.add(null);
        videoList.post(new Runnable() {
            @Override
            public void run() {
                videoAdapter.notifyItemInserted(videos.size() - 1);
            }
        });

        // The list this page is for; a search that has replaced it since drops the page.
        final ArrayList<VideoObject> pageList = videos;
        YoutubeSearchApi.searchNextVideosAsync(activity, videoPageToken,
                new YoutubeSearchApi.VideoResultListener() {
                    @Override
                    public void onVideos(ArrayList<VideoObject> loadedVideos, String nextPageToken) {
                        if(pageList != videos) return;
                        // The token is advanced only for a result that belongs to the current
                        // list, so a dropped page leaves a newer search's token untouched.
                        videoPageToken = nextPageToken;
                        videoEndReached = false;
                        videos.remove(videos.size() - 1);
                        videoAdapter.notifyItemRemoved(videos.size());
                        videoAdapter.addVideos(loadedVideos);
                    }
                });
    }

    /**
     * Type 1 paging: VideoLoadTask reads videoPageToken, and VideoLoadCallback writes the
     * following token back to this fragment.
     */
    public final void loadMoreVideoSearchTask(){
        if(videoTask != null)
            videoTask.cancel();

        if(TextUtils.isEmpty(videoPageToken)) {
            videoEndReached = true;
            return;
        }

        videos.add(null);
        videoList.post(new Runnable() {
            @Override
            public void run() {
                videoAdapter.notifyItemInserted(videos.size() - 1);
            }
        });

        videoTask = new VideoLoadTask(YoutubeSearchFragment.this, activity);
        videoTask.start();
    }

    /**
     * Playlist counterpart of loadMoreVideoSearch, dropping a page whose list has since been
     * replaced.
     */
    public final void loadMorePlaylistSearch(){
        if(TextUtils.isEmpty(playlistPageToken)) {
            playlistEndReached = true;
            return;
        }

        playlists.add(null);
        playlistList.post(new Runnable() {
            @Override
            public void run() {
                playlistAdapter.notifyItemInserted(playlists.size() - 1);
            }
        });
        final ArrayList<PlaylistObject> pageList = playlists;
        YoutubeSearchApi.searchNextPlaylistsAsync(activity, playlistPageToken,
                new YoutubeSearchApi.PlaylistResultListener() {
                    @Override
                    public void onPlaylists(ArrayList<PlaylistObject> loadedPlaylists, String nextPageToken) {
                        if(pageList != playlists) return;
                        playlistPageToken = nextPageToken;
                        playlistEndReached = false;
                        playlists.remove(playlists.size() - 1);
                        playlistAdapter.notifyItemRemoved(playlists.size());
                        playlistAdapter.addPlaylists(loadedPlaylists);
                    }
                });
    }

    /**
     * Type 1 playlist paging through PlaylistLoadTask, whose PlaylistLoadCallback advances
     * playlistPageToken.
     */
    public final void loadMorePlaylistSearchTask(){
        if(playlistTask != null)
            playlistTask.cancel();

        if(TextUtils.isEmpty(playlistPageToken)) {
            playlistEndReached = true;
            return;
        }

        playlists.add(null);
        playlistList.post(new Runnable() {
            @Override
            public void run() {
                playlistAdapter.notifyItemInserted(playlists.size() - 1);
            }
        });

        playlistTask = new PlaylistLoadTask(YoutubeSearchFragment.this, activity);
        playlistTask.start();
    }

    /**
     * Needs activity to be set; the filter admits only the color-style action that
     * colorStyleReceiver checks for.
     */
    public final void registerColorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        activity.registerReceiver(colorStyleReceiver, filter);
    }

    /**
     * Types 0 and 1 both go through searchPlaylists; type 2 calls the async API directly.
     */
    public void loadPlaylists(final String text) {
        if(settings.getSearchType() == 0)
            searchPlaylists(text);
        else if(settings.getSearchType() == 1)
            searchPlaylists(text);
        else if(settings.getSearchType() == 2) {
            // As in loadVideos, paging waits for this page and an earlier query's page is dropped.
            playlistEndReached = true;
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            YoutubeSearchApi.searchPlaylistsAsync(activity, text, new YoutubeSearchApi.PlaylistResultListener() {
                @Override
                public void onPlaylists(ArrayList<PlaylistObject> playlistList, String nextPageToken) {
                    // text is compared with query as it stands when the result arrives, which
                    // updateQuery may have changed in the meantime.
                    if(!text.equals(query)) return;
                    playlists = playlistList;
                    playlistPageToken = nextPageToken;

                    playlistEndReached = false;
                    playlistAdapter.setPlaylists(playlists);

                    progressBar.setVisibility(View.GONE);
                    if(playlists.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Builds the video adapter and an empty list, so the paging methods never meet a null videos
     * before the first search.
     */
    public void setupVideoList(View view) {
        videoAdapter = new VideoListAdapter(activity);
        videos = new ArrayList<>();
        videoList = view.findViewById(R.id.recycler_view_video);
        videoList.setHasFixedSize(true);

        //VERTICAL
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        videoList.setLayoutManager(layoutManager);

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) videoList.getLayoutManager();
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                videoItemCount = linearLayoutManager.getItemCount();
                videoLastVisible = linearLayoutManager.findLastVisibleItemPosition();

                // videoEndReached is set before dispatch so that further scroll events start no
                // second load while this one runs.
                if (!videoEndReached && videoItemCount <= (videoLastVisible + videoThreshold)) {
                    videoEndReached = true;
                    // Paging uses the same back end as the first page for each type. Any other
                    // type value loads nothing and leaves paging off.
                    if(settings.getSearchType() == 0)
                        loadMoreVideosFromSource();
                    else if(settings.getSearchType() == 1)
                        loadMoreVideoSearchTask();
                    else if(settings.getSearchType() == 2)
                        loadMoreVideoSearch();
                }
            }
        });

        videoAdapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the adapter's whole current list together with the clicked position.
                AppUtils.playVideoQueue(activity, videoAdapter.getVideos(), position);
            }
        });
        videoList.setAdapter(videoAdapter);
    }

    /**
     * Same setup as setupVideoList, for the playlist tab, with its own threshold, flag and paging
     * methods.
     */
    public void setupPlaylistList(View view) {
        playlistAdapter = new PlaylistAdapter(activity);
        playlists = new ArrayList<>();
        playlistList = view.findViewById(R.id.recycler_view_playlist);
        playlistList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        playlistList.setLayoutManager(layoutManager);

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) playlistList.getLayoutManager();
        playlistList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                playlistItemCount = linearLayoutManager.getItemCount();
                playlistLastVisible = linearLayoutManager.findLastVisibleItemPosition();

                if (!playlistEndReached && playlistItemCount<=(playlistLastVisible+playlistThreshold)){
                    playlistEndReached = true;
                    if(settings.getSearchType() == 0)
                        loadMorePlaylistsFromSource();
                    else if(settings.getSearchType() == 1)
                        loadMorePlaylistSearchTask();
                    else if(settings.getSearchType() == 2)
                        loadMorePlaylistSearch();
                }
            }
        });

        playlistAdapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.openPlaylist(activity, playlistAdapter.getPlaylists().get(position));
            }
        });
        playlistList.setAdapter(playlistAdapter);
    }

    /**
     * Finds the views, wires the tab buttons and builds both lists. viewCreated is set last, once
     * the lists exist, so no search starts before they are built.
     */
    public final void bindViews(View view) {
        rootView = view.findViewById(R.id.view_root);
        videoTabText = view.findViewById(R.id.txt_youtube_video);
        playlistTabText = view.findViewById(R.id.txt_youtube_playlist);

        videoTabButton = view.findViewById(R.id.btnVideo);
        playlistTabButton = view.findViewById(R.id.btnPlaylist);

        videoTabButton.setSelected(true);

        // A tab click reruns refreshContent with the current query, so switching tabs fetches that
        // query again instead of reusing the list shown before.
        videoTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingVideos = true;
                refreshContent(query);
            }
        });

        playlistTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingVideos = false;
                refreshContent(query);
            }
        });

        progressBar = view.findViewById(R.id.viewProgressBar);
        progressBar.setVisibility(View.GONE);

        emptyText = view.findViewById(R.id.txt_empty);
        emptyView = view.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);

        setupVideoList(view);
        setupPlaylistList(view);
        viewCreated = true;
    }

    /**
     * The query parameter shadows the field; callers pass either the field or new text that
     * updateQuery has already stored. The chosen tab's label keeps the primary text color and the
     * other label gets withAlpha 150.
     */
    public final void refreshContent(String query) {
        ThemeColors themeColors = settings.getThemeColors();
        if (showingVideos) {
            loadVideos(query);
            showVideoTab();
            videoTabText.setTextColor(themeColors.getPrimaryTextColor());
            playlistTabText.setTextColor(AppUtils.withAlpha(themeColors.getPrimaryTextColor(), 150.0F));
        } else {
            videoTabText.setTextColor(AppUtils.withAlpha(themeColors.getPrimaryTextColor(), 150.0F));
            playlistTabText.setTextColor(themeColors.getPrimaryTextColor());
            loadPlaylists(query);
            showPlaylistTab();
        }
    }

    public final void showVideoTab() {
        videoTabButton.setSelected(true);
        playlistTabButton.setSelected(false);
        videoList.setVisibility(View.VISIBLE);
        playlistList.setVisibility(View.GONE);
    }

    public final void showPlaylistTab() {
        videoTabButton.setSelected(false);
        playlistTabButton.setSelected(true);
        videoList.setVisibility(View.GONE);
        playlistList.setVisibility(View.VISIBLE);
    }

    /**
     * Recolors the root, progress and empty views and both tab buttons from the current
     * ThemeColors. It then restores the tab selection and label colors from showingVideos.
     */
    public final void applyTheme() {
        ThemeColors themeColors = settings.getThemeColors();
        rootView.setBackgroundColor(themeColors.getBackgroundColor());
        progressBar.setBackgroundColor(themeColors.getBackgroundColor());
        emptyView.setBackgroundColor(themeColors.getBackgroundColor());
        emptyText.setTextColor(themeColors.getPrimaryTextColor());
        videoTabButton.setBackground(AppUtils.createBackground(activity,
                Color.WHITE, themeColors.getAccentColor()));
        playlistTabButton.setBackground(AppUtils.createBackground(activity,
                Color.WHITE, themeColors.getAccentColor()));

        videoTabButton.setSelected(false);
        playlistTabButton.setSelected(false);

        if (showingVideos) {
            videoTabButton.setSelected(true);
            playlistTabButton.setSelected(false);
            videoTabText.setTextColor(themeColors.getPrimaryTextColor());
            playlistTabText.setTextColor(AppUtils.withAlpha(themeColors.getPrimaryTextColor(), 150.0F));
        } else {
            videoTabButton.setSelected(false);
            playlistTabButton.setSelected(true);
            videoTabText.setTextColor(AppUtils.withAlpha(themeColors.getPrimaryTextColor(), 150.0F));
            playlistTabText.setTextColor(themeColors.getPrimaryTextColor());
        }

        // notifyDataSetChanged rebinds every row of each list that has been built.
        if (videoAdapter != null)
            videoAdapter.notifyDataSetChanged();

        if (playlistAdapter != null)
            playlistAdapter.notifyDataSetChanged();
    }

}
