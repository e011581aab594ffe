/*
 * Lists video search results and loads further pages as the user scrolls near the end.
 * preferences.getSearchType() picks the backend at each step. Mode 0 uses YouTubeRepository and
 * its page token. Mode 1 uses blocking YoutubeSearchApi calls inside BackgroundTask and
 * LoadMoreTask. Mode 2 uses the async API with callbacks. All modes share the videos list, the
 * next-page url and the loading flag that gates scroll-triggered loads. While a page loads, a null
 * placeholder sits at the end of the list and is removed when results arrive. setQuery works only
 * after initViews has run, and the color-change receiver lives from onCreateView to onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {
    private Activity activity;
    private AppSettings preferences;
    private YouTubeRepository dataSource;
    private ArrayList<VideoObject> videos;
    private VideoListAdapter adapter;
    private String url;
    private int totalItems;
    private int lastVisible;
    /**
     * True blocks new scroll loads. It is also left true when no further page exists, which stops
     * further requests, and is cleared when results arrive.
     */
    private boolean loading;
    /**
     * A load starts when the item count is at most the last visible position plus 5. With 20 items
     * and position 15 visible, 20 <= 20 triggers one.
     */
    private int threshold = 5;
    /**
     * Holds the running task for modes 0 and 1; it is cancelled before a new search or page
     * starts. Mode 2 does not use it.
     */
    private BackgroundTask loadTask;


    /**
     * Starts empty, so setQuery("") on a fresh fragment starts nothing.
     */
    private String query = "";
    private boolean viewReady = false;

    private View rootView;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyText;


    /**
     * These static accessors let LoadMoreTask and LoadMoreCallback read and change the fragment's
     * private paging state.
     */
    public static String getUrl(VideoListFragment fragment) {
        return fragment.url;
    }

    public static String setUrl(VideoListFragment fragment, String url) {
        fragment.url = url;
        return url;
    }

    public static boolean setLoading(VideoListFragment fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    public static ArrayList<VideoObject> getVideos(VideoListFragment fragment) {
        return fragment.videos;
    }

    public static VideoListAdapter getAdapter(VideoListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycleview_layout, container, false);
        // initViews must run before registerColorReceiver, because it sets activity, which the
        // registration uses.
        initViews(rootView);
        registerColorReceiver();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(colorReceiver);
    }

    public void setQuery(String keyword) {
        // Repeating the current keyword does nothing, so no duplicate search starts; the initial
        // empty query also never triggers a load. Before the view exists nothing is searched or
        // kept.
        if(viewReady && !this.query.equals(keyword)) {
            this.query = keyword;
            loadData(query);
        }
    }

    /**
     * Handles mode 0 paging. With no repository or no page token, loading stays true, so scrolling
     * stops asking for pages.
     */
    private void loadNextLocal() {
        if(loadTask != null) loadTask.cancel();

        if(dataSource == null) {
            loading = true;
            return;
        }

        if(dataSource.getPageToken() == null) {
            loading = true;
            return;
        }

        // placeholder item while the next page loads
        videos.add(null);
        // The notification is posted because this runs from onScrolled, and RecyclerView rejects
        // adapter change notifications made during its scroll callback.
        recyclerView.post(new Runnable() {
            public void run() {
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });

        loadTask = new BackgroundTask(activity) {
            private ArrayList<VideoObject> loadedVideos = new ArrayList<>();

            @Override
            public void doInBackground() {
                // Replaces the initial empty list with the repository's next page.
                loadedVideos = dataSource.nextSearchVideos();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                loading = false;

                // Removes the placeholder. The new size equals its old index, which is then
                // reported as removed.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());

                adapter.addVideos(loadedVideos);
            }
        };
        loadTask.start();
    }

    /**
     * Handles mode 2 paging. An empty or null url means no further page, and loading stays true.
     */
    private void loadNextPage() {
        if(TextUtils.isEmpty(url)) {
            loading = true;
            return;
        }

        videos.add(null);
        recyclerView.post(new Runnable() {
            public void run() {
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });

        // The list this page is for; a search that has replaced it since drops the page.
        final ArrayList<VideoObject> pageList = videos;
        YoutubeSearchApi.searchNextVideosAsync(activity, url, new YoutubeSearchApi.VideoResultListener() {
            @Override
            public void onVideos(ArrayList<VideoObject> loadedVideos, String nextPageUrl) {
                if(pageList != videos) return;
                // The next-page URL from this response becomes the source for the following
                // scroll-triggered load.
                url = nextPageUrl;
                loading = false;

                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());

                adapter.addVideos(loadedVideos);
            }
        });
    }

    /**
     * Handles mode 1 paging. LoadMoreTask reads url and writes the next one back through the
     * static accessors, then removes this placeholder.
     */
    private void loadNextPageTask() {
        if(loadTask != null) loadTask.cancel();

        if(TextUtils.isEmpty(url)) {
            loading = true;
            return;
        }

        videos.add(null);
        recyclerView.post(new Runnable() {
            public void run() {
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });
        loadTask = new LoadMoreTask(this, activity);
        loadTask.start();
    }

    /**
     * Sets up settings, data source and adapter before the views, and sets viewReady last so
     * setQuery ignores keywords until everything exists.
     */
    public void initViews(View rootView) {
        activity = getActivity();
        preferences = new AppSettings(activity);
        dataSource = new YouTubeRepository(activity);
        adapter = new VideoListAdapter(activity);

        videos = new ArrayList<>();

        this.rootView = rootView.findViewById(R.id.view_root);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The count includes the placeholder row while a page is loading.
                totalItems = linearLayoutManager.getItemCount();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading && totalItems <= (lastVisible + threshold)) {
                    // Set before dispatching, so the stream of scroll events during one load
                    // cannot start a second one.
                    loading = true;

                    if(preferences.getSearchType() == 0) {
                        loadNextLocal();
                    }
                    else if(preferences.getSearchType() == 1) {
                        loadNextPageTask();
                    }
                    else if(preferences.getSearchType() == 2) {
                        loadNextPage();
                    }
                }
            }
        });
        adapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Plays the adapter's current list as a queue, starting at the tapped position.
                AppUtils.playVideoQueue(activity, adapter.getVideos(), position);
            }
        });
        recyclerView.setAdapter(adapter);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = rootView.findViewById(R.id.txt_empty);
        emptyText.setText("No result");

        viewReady = true;
    }

    /**
     * Modes 0 and 1 both go through searchVideos. Mode 2 hides the list and shows progress until
     * the async callback delivers the first page.
     */
    public void loadData(String keyword) {
        if(preferences.getSearchType() == 0) {
            searchVideos(keyword);
        }
        else if(preferences.getSearchType() == 1) {
            searchVideos(keyword);
        }
        else if(preferences.getSearchType() == 2) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            YoutubeSearchApi.searchVideosAsync(activity, AppUtils.encodeQuery(keyword), new YoutubeSearchApi.VideoResultListener() {
                @Override
                public void onVideos(ArrayList<VideoObject> videos, String nextPageUrl) {
                    // A later search's results are the ones to show.
                    if(!keyword.equals(query)) return;
                    // Replacing the list reference makes callbacks of older loadNextPage calls,
                    // which hold the previous list, drop their pages.
                    VideoListFragment.this.videos = videos;
                    url = nextPageUrl;
                    loading = false;

                    adapter.setVideos(VideoListFragment.this.videos);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Checks the callback's own list, which is the one just shown.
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
     * Runs the first-page search for modes 0 and 1. It does nothing before initViews or for an
     * empty or null query.
     */
    public void searchVideos(final String query) {
        if(!viewReady || TextUtils.isEmpty(query)) return;

        if(loadTask != null) loadTask.cancel();
        // Starts a fresh list right away, so a stale placeholder from an interrupted page load is
        // not kept.
        videos = new ArrayList<>();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        loadTask = new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                if(preferences.getSearchType() == 0) {
                    // The repository keeps its own page token, which loadNextLocal uses for later
                    // pages.
                    videos = dataSource.searchVideos(query);
                }
                else if(preferences.getSearchType() == 1) {
                    // Runs inside doInBackground(); the result is only seen by onPostExecute if the listener is
                    // invoked before doInBackground() returns.
                    YoutubeSearchApi.searchVideos(AppUtils.encodeQuery(query), "", new YoutubeSearchApi.VideoResultListener() {
                        @Override
                        public void onVideos(ArrayList<VideoObject> videos, String nextPageUrl) {
                            VideoListFragment.this.videos = videos;
                            url = nextPageUrl;
                        }
                    }
                    );
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Clearing loading lets the next scroll near the end fetch another page.
                loading = false;
                adapter.setVideos(videos);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // If the search returned nothing, the empty view with "No result" is shown instead
                // of a blank list.
                if(videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    /**
     * Recolors the fragment's own background and empty-state text from the current theme.
     */
    private void applyTheme() {
        ThemeColors themeColors = preferences.getThemeColors();
        rootView.setBackgroundColor(themeColors.getBackgroundColor());
        emptyView.setBackgroundColor(themeColors.getBackgroundColor());
        emptyText.setTextColor(themeColors.getSecondaryTextColor());
    }

    /////////////////////////// color receiver //////////////////////

    private void registerColorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Uses the same action string that onReceive checks.
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        activity.registerReceiver(colorReceiver, intentFilter);
    }

    private BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                // Rebinds every row before recoloring the fragment's own views.
                adapter.notifyDataSetChanged();
                applyTheme();
            }
        }
    };
}
