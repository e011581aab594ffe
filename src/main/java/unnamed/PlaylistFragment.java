/*
 * Shows the videos of the playlist passed in the "playlistObject" argument and loads further pages
 * as the list is scrolled. The source is chosen by settings.getSearchType(): 0 uses
 * YouTubeRepository, which keeps its own page token; 1 calls YoutubeSearchApi synchronously inside
 * a BackgroundTask; 2 uses its async calls. loadData starts the first page, and the scroll
 * listener starts a load-more for the same source. Each load-more adds a null placeholder row to
 * videos, then removes it when the page arrives and appends the new items. videos, nextPageToken,
 * endReached and loadTask are shared by all of these paths, and loadTask is cancelled before most
 * new loads start.
 */
package unnamed;

import android.app.Activity;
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
import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {

    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public ArrayList<VideoObject> videos;
    public View rootView;
    public ProgressBar progressBar;

    public View emptyView;
    /**
     * Must be set through setNavigator before the back button is tapped, since the click calls it
     * directly.
     */
    public HistoryListener navigator;
    public AppSettings settings;
    public TextView emptyText, titleText;

    /**
     * initViews dereferences this, so the fragment needs its argument. Its getAuthor() value is
     * the id that every source is queried with.
     */
    public PlaylistObject playlist;
    // Token of the next page of results
    public String nextPageToken;

    public YouTubeRepository dataProvider;
    public Activity activity;

    /**
     * The BackgroundTask in flight for sources 0 and 1. Source 2's async calls don't go through it
     * and aren't cancelled.
     */
    public BackgroundTask loadTask;

    /**
     * Acts as both a busy flag and a stop flag. It is set when a load-more starts or no page is
     * left, and cleared when a page arrives.
     */
    public boolean endReached;
    public int lastVisibleItem, totalItemCount;
    public int visibleThreshold = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toolbar_recycleview_layout, container, false);
        activity = getActivity();
        // Must run before initViews, which reads playlist for the title and the first load.
        readArguments();
        initViews(view);
        return view;
    }

    public final void readArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            playlist = bundle.getParcelable("playlistObject");
        }
    }

    public final void initViews(View view) {
        dataProvider = new YouTubeRepository(activity);
        settings = new AppSettings(activity);

        adapter = new VideoListAdapter(activity);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        // The cast holds because the manager set on the line above is a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 20 items and the last visible at position 15, 20 <= 15 + 5 triggers one
                // load. endReached blocks repeats until the page arrives.
                if (!endReached && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    endReached = true;

                    //do load more
                    if (settings.getSearchType() == 0) {
                        loadMoreFromProvider();
                    } else if (settings.getSearchType() == 1) {
                        loadMoreFromTask();
                    } else if (settings.getSearchType() == 2) {
                        loadMoreSearch();
                    }
                }
            }
        });

        adapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the adapter's whole list with the tapped position, so playback can queue
                // everything shown.
                AppUtils.playVideoQueue(activity, adapter.getVideos(), position);
            }
        });
        recyclerView.setAdapter(adapter);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        emptyView = view.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No result");

        titleText = view.findViewById(R.id.txt_title);
        View btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.onBack();
            }
        });

        rootView = view.findViewById(R.id.view_root);
        final View toolbarView = view.findViewById(R.id.view_toolbar);
        ThemeColors colors = settings.getThemeColors();
        toolbarView.setBackgroundColor(colors.getToolbarColor());
        emptyText.setTextColor(colors.getPrimaryTextColor());
        rootView.setBackgroundColor(colors.getBackgroundColor());

        View clear = view.findViewById(R.id.btn_clear);
        clear.setVisibility(View.GONE);

        setTitle(!TextUtils.isEmpty(playlist.getPlainTitle()) ? playlist.getPlainTitle() : "PlayLists");
        loadData();
    }

    public final void loadPlaylist() {
        // Without an id nothing loads, and both the progress bar and empty view stay hidden.
        if (TextUtils.isEmpty(playlist.getAuthor())) return;

        ///cancel
        if (loadTask != null) loadTask.cancel();

        // Replaced first so the list is never null in onPostExecute. For source 1 the callback
        // replaces it again with the fetched page.
        videos = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        endReached = false;
        loadTask = new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                if (settings.getSearchType() == 0) {
                    // Source 0's repository stores its page token internally, and
                    // loadMoreFromProvider reads it through getPageToken.
                    videos = dataProvider.getPlaylistVideos(playlist.getAuthor());
                } else if (settings.getSearchType() == 1) {
                    // The page token is stored in nextPageToken, and loadMoreFromTask and loadMoreSearch
                    // both need it. Source type 0 keeps its token inside dataProvider instead.
                    YoutubeSearchApi.getPlaylistVideos(playlist.getAuthor(), new YoutubeSearchApi.VideoResultListener() {
                        @Override
                        public void onVideos(ArrayList<VideoObject> items, String pageToken) {
                            videos = items;
                            nextPageToken = pageToken;
                        }
                    });
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                progressBar.setVisibility(View.GONE);
                adapter.setVideos(videos);
                if (videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    public void loadData() {
        // Sources 0 and 1 share loadPlaylist, which branches again on the same setting.
        if (settings.getSearchType() == 0) {
            loadPlaylist();
        } else if (settings.getSearchType() == 1) {
            loadPlaylist();
        } else if (settings.getSearchType() == 2) {

            emptyView.setVisibility(View.GONE);
            // The list stays hidden until the first page arrives, then the callback shows it.
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            YoutubeSearchApi.getPlaylistVideosAsync(activity, playlist.getAuthor(), new YoutubeSearchApi.VideoResultListener() {
                @Override
                public void onVideos(ArrayList<VideoObject> items, String pageToken) {
                    videos = items;
                    nextPageToken = pageToken;
                    endReached = false;

                    progressBar.setVisibility(View.GONE);
                    adapter.setVideos(videos);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public final void loadMoreFromProvider() {
        if (loadTask != null) loadTask.cancel();

        if (dataProvider == null) {
            endReached = true;
            return;
        }
        // A null token means no pages are left. endReached stays true, so scrolling won't retry.
        if (dataProvider.getPageToken() == null) {
            endReached = true;
            return;
        }
        // The null entry is the loading row at the end. Its insert notice is posted so the adapter
        // isn't notified while onScrolled is still being dispatched.
        videos.add(null);
        recyclerView.post(new Runnable() {
            public void run() {
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });

        loadTask = new BackgroundTask(activity) {

            ArrayList<VideoObject> nextVideos = new ArrayList<>();

            @Override
            public void doInBackground() {
                nextVideos = dataProvider.nextPlaylistVideos();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                endReached = false;
                // The placeholder is always last. With 21 entries it removes index 20, and the
                // size, now 20, is that index.
                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());
                adapter.addVideos(nextVideos);
            }
        };
        loadTask.start();
    }

    public final void loadMoreSearch() {
        // A null or empty token means the last page was already shown.
        if (TextUtils.isEmpty(nextPageToken)) {
            endReached = true;
            return;
        }

        videos.add(null);
        recyclerView.post(new Runnable() {
            public void run() {
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });

        YoutubeSearchApi.getNextPlaylistVideosAsync(activity, nextPageToken, new YoutubeSearchApi.VideoResultListener() {
            @Override
            public void onVideos(ArrayList<VideoObject> items, String pageToken) {
                // Saved for the next request. A null or empty token here ends paging at the next
                // scroll.
                nextPageToken = pageToken;
                endReached = false;

                videos.remove(videos.size() - 1);
                adapter.notifyItemRemoved(videos.size());
                adapter.addVideos(items);
            }
        });
    }

    public final void loadMoreFromTask() {
        if (loadTask != null) loadTask.cancel();
        if (TextUtils.isEmpty(nextPageToken)) {
            endReached = true;
            return;
        }
        videos.add(null);
        recyclerView.post(new Runnable() {
            public void run() {
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });
        // The static task holds the fragment explicitly because it reads and writes the fragment's
        // fields.
        loadTask = new SearchTask(this, activity);
        loadTask.start();
    }


    /**
     * Fetches the next source-1 page on a background thread from the fragment's current
     * nextPageToken, then swaps the placeholder for the results.
     */
    public static class SearchTask extends BackgroundTask {

        public final PlaylistFragment fragment;
        public ArrayList<VideoObject> videos = new ArrayList<>();

        public SearchTask(PlaylistFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        @Override
        public void doInBackground() {
            // The callback writes videos and the fragment's nextPageToken. onPostExecute reads videos, so
            // it relies on the callback having run before that point.
            YoutubeSearchApi.getNextPlaylistVideos(fragment.nextPageToken, new SearchCallback(this));
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
            // Clears the flag first so the next scroll can request another page once these items
            // are added.
            fragment.endReached = false;
            fragment.videos.remove(fragment.videos.size() - 1);
            fragment.adapter.notifyItemRemoved(fragment.videos.size());
            fragment.adapter.addVideos(videos);
        }

        /**
         * Stores the page in the task and the new token in the fragment. loadMoreFromTask reads
         * that token next time.
         */
        public static class SearchCallback implements YoutubeSearchApi.VideoResultListener {

            public final SearchTask searchTask;

            public SearchCallback(SearchTask searchTask) {
                this.searchTask = searchTask;
            }

            @Override
            public void onVideos(ArrayList<VideoObject> items, String pageToken) {
                searchTask.videos = items;
                searchTask.fragment.nextPageToken = pageToken;
            }
        }
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    public void setNavigator(HistoryListener nav) {
        this.navigator = nav;
    }

}
