/*
 * Shows paged song search results in a RecyclerView, fetched pageSize at a time from the search
 * endpoint in Urls. setQuery starts search, which resets the paging state and asks for page 1 with
 * a SearchCallback. The scroll listener set up in initViews calls loadNextPage near the end of the
 * list, and a LoadMoreCallback appends that page. The listener and both callbacks share tracks,
 * loading, page and totalCount, and each callback compares its captured list with tracks to drop
 * responses from an older search. The broadcast receiver is registered in onCreateView and
 * unregistered in onDestroy, and it redraws rows or reapplies colours.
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
import com.dalnonix.playervideo.model.TrackObject;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment2 extends Fragment {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SearchAdapter adapter;
    public boolean loading;
    /**
     * Number of rows before the end that triggers the next page: with 50 items, a last visible
     * position of 45 loads (50 <= 45 + 5), but 44 does not.
     */
    public int visibleThreshold = 5;
    public int lastVisibleItem, totalItemCount;
    /**
     * Result total from the server, written by parseTracks; while it is 0 the end-of-results check
     * in the scroll listener is skipped.
     */
    public int totalCount = 0;
    /**
     * Counts from 1 once a search starts; loadNextPage increments it before each further request.
     */
    public int page = 0;
    public int pageSize = 50;
    public String query = "";
    public Activity activity;
    public TextView emptyView;
    public ArrayList<TrackObject> tracks;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE")) {
                applyColorStyle();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mp3_search, container, false);
        activity = getActivity();

        initViews(rootView);
        registerReceivers();
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void setQuery(String query) {
        // Only a changed query starts a search, so setting the current query again keeps the pages
        // already loaded.
        if (!this.query.equals(query)) {
            this.query = query;
            search(query);
        }
    }

    public final void search(String query) {
        totalCount = 0;
        page = 1;
        // A new list object rather than a cleared one, so callbacks holding the old list see it
        // differ from tracks and ignore their response.
        tracks = new ArrayList<TrackObject>();
        // No next page is asked for until the first page is in, and never for an empty query.
        loading = true;
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // An empty query sends no request and shows the empty view over an empty list.
        if (!TextUtils.isEmpty(query)) {
            fetchTracks(page, pageSize, query, new SearchCallback());
        } else {
            adapter.setTracks(new ArrayList<TrackObject>());
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadNextPage() {
        page++;
        fetchTracks(page, pageSize, query, new LoadMoreCallback());
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchAdapter(activity);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Stops at the end of the results: with totalCount 120 and 120 rows in the
                    // adapter, no request is made.
                    if (totalCount > 0 && adapter.getItemCount() >= totalCount) {
                        return;
                    }
                    // Set before the request so that further scroll events cannot start a second
                    // load. The callbacks of the current list clear it.
                    loading = true;
                    loadNextPage();
                }
            }
        });
        adapter.setListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped position together with the adapter's whole track list.
                AppUtils.playTrackQueue(activity, position, adapter.getTracks());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.txt_empty);
        emptyView.setText("No Track");
        // Runs after progressBar and emptyView are found because search changes their visibility.
        // It leaves loading true, so scrolling fetches nothing until setQuery supplies a query.
        search("");
        applyColorStyle();
    }

    public final void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING");
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        activity.registerReceiver(receiver, intentFilter);
    }

    public void fetchTracks(int page, int pageSize, String query, StringParser callback) {
        RequestBuilder builder = ApiClient.newRequestBuilder();
        builder.url(Urls.xiamiApiUrl);
        // The cast holds because newRequestBuilder creates a QueryRequestBuilder.
        QueryRequestBuilder request = (QueryRequestBuilder) builder;
        request.addQueryParam("key", query);
        request.addQueryParam("v", "2.0");
        request.addQueryParam("app_key", "1");
        request.addQueryParam("r", "search/songs");
        request.addQueryParam("page", page + "");
        request.addQueryParam("limit", pageSize + "");
        request.addHeader("referer", Urls.xiamiSiteUrl);
        request.build().execute(callback);
    }

    public final ArrayList<TrackObject> parseTracks(String json) {
        ArrayList<TrackObject> results = new ArrayList<TrackObject>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject parent = new JSONObject(json);
                JSONObject data = parent.getJSONObject("data");
                // Updates the shared totalCount as a side effect, before any song is read.
                totalCount = data.getInt("total");
                JSONArray songs = data.getJSONArray("songs");
                if (songs.length() > 0) {
                    int songCount = songs.length();
                    for (int i = 0; i < songCount; i++) {
                        JSONObject song = songs.getJSONObject(i);
                        TrackObject trackObject = new TrackObject();
                        int id = song.getInt("song_id");
                        String title = song.getString("song_name");
                        String artwork = song.getString("album_logo");
                        String artist = song.getString("artist_name");
                        String streamUrl = song.getString("listen_file");
                        trackObject.setPlayCount(2);
                        trackObject.setRating(id);
                        trackObject.setName(title);
                        trackObject.setAlbum(artist);
                        trackObject.setImage(artwork);
                        trackObject.setUrlMp3(streamUrl);
                        // The id is the song id, an underscore and a fixed site tag.
                        trackObject.setTrackIdNameSite(String.format("%s_%s", id, "xiami"));
                        results.add(trackObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public final void applyColorStyle() {
        AppSettings settings = new AppSettings(activity);
        ThemeColors colors = settings.getThemeColors();
        emptyView.setTextColor(colors.getPrimaryTextColor());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public class SearchCallback extends StringParser {
        // The list of the search this page is for; a later search replaces it.
        public final ArrayList<TrackObject> list = tracks;

        @Override
        public void onError(Call call, Exception e, int requestId) {
            // Ignored once a newer search has replaced tracks, so that search's views and loading
            // flag stay untouched.
            if (list != tracks) return;
            loading = false;
            // On failure, the fresh empty list of this search is shown together with the empty
            // view.
            adapter.setTracks(tracks);
            progressBar.setVisibility(View.GONE);
            if (tracks.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(String json, int requestId) {
            if (list != tracks) return;
            // Replaces tracks with the parsed page; this callback's list then differs from tracks,
            // so a repeated delivery is ignored.
            tracks = parseTracks(json);
            loading = false;
            adapter.setTracks(tracks);
            progressBar.setVisibility(View.GONE);
            if (tracks.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class LoadMoreCallback extends StringParser {
        // The list this page is for; once a new search has replaced it, the page is dropped.
        public final ArrayList<TrackObject> list = tracks;

        @Override
        public void onHeaders(Request request, int requestId) {
            super.onHeaders(request, requestId);
            // Appends a null row once the headers arrive; posting it makes the list change and its
            // notification run on the UI thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (list != tracks) return;
                    tracks.add(null);
                    adapter.notifyItemInserted(tracks.size() - 1);
                }
            });
        }

        @Override
        public void onError(Call call, Exception e, int requestId) {
            if (list != tracks) return;
            loading = false;
            // Takes off the null row added in onHeaders. After removal the size equals that row's
            // old index: with 50 tracks plus the null row, index 50 is removed and
            // notifyItemRemoved(50) is sent.
            tracks.remove(tracks.size() - 1);
            adapter.notifyItemRemoved(tracks.size());
            adapter.addTracks(new ArrayList<TrackObject>());
        }

        @Override
        public void onSuccess(String json, int requestId) {
            if (list != tracks) return;
            ArrayList<TrackObject> moreTracks = parseTracks(json);
            // Clearing loading lets the scroll listener ask for the following page.
            loading = false;
            // Same removal as in onError, after which the new page is appended.
            tracks.remove(tracks.size() - 1);
            adapter.notifyItemRemoved(tracks.size());
            adapter.addTracks(moreTracks);
        }
    }
}
