/*
 * Searches tracks from a remote JSON API and lists them with paging. onCreateView builds the list,
 * registers a receiver for playing-track and color-change broadcasts, and applies colors. setQuery
 * starts loadTracks for each new text; loadTracks cancels any running task and fetches the first
 * page on a BackgroundTask. parseTracks turns a response into tracks and stores the next-page link
 * in nextUrl. The scroll listener reads nextUrl to call loadMore near the end of the list. The
 * loading flag keeps it from starting another page until the current one finishes.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSearchFragment extends Fragment {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    public SearchAdapter adapter;
    public BackgroundTask task;
    public AppSettings settings;
    public Activity activity;
    /**
     * Starts empty to match the first loadTracks("") call, so setQuery("") does not reload.
     */
    public String query = "";
    public ArrayList<TrackObject> tracks;
    public boolean loading;
    /**
     * Number of rows left below the last visible one at which the next page is requested.
     */
    public int visibleThreshold = 5;
    public int lastVisibleItem;
    public int totalItemCount;
    public String nextUrl = "";
    /**
     * Redraws the rows when the playing track changes, and reapplies colors on a style-change
     * broadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE")) {
                updateColors();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mp3_search, container, false);
        this.activity = getActivity();
        setupViews(view);
        registerReceiver();
        updateColors();
        return view;
    }

    public final void setupViews(View view) {
        this.settings = new AppSettings(this.activity);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new SearchAdapter(this.activity);
        this.recyclerView.setAdapter(this.adapter);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Load the next page when the end of the list comes near
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    // Example: with 20 rows and row 15 the last one visible, 20 <= 15 + 5, so a
                    // page is loaded if nextUrl is set. An empty nextUrl means there is no further
                    // page, and loading stays false.
                    if (TextUtils.isEmpty(nextUrl)) {
                        return;
                    }
                    loading = true;
                    loadMore();
                }
            }
        });
        this.adapter.setListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Plays the adapter's current list as a queue, starting at the tapped row.
                AppUtils.playTrackQueue(activity, position, adapter.getTracks());
            }
        });
        this.progressBar = view.findViewById(R.id.progressBar);
        this.emptyView = view.findViewById(R.id.txt_empty);
        this.emptyView.setText("No Track");
        // An empty search shows only the empty view and makes no request.
        loadTracks("");
    }

    public final void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING");
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        // The receiver is registered on the activity, so onDestroy unregisters it there.
        this.activity.registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets destroy continue.
            this.activity.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void updateColors() {
        // Colors are read from a fresh AppSettings on every call, both from onCreateView and on
        // the style broadcast.
        ThemeColors colors = new AppSettings(this.activity).getThemeColors();
        this.emptyView.setTextColor(colors.getPrimaryTextColor());
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void loadMore() {
        if (!TextUtils.isEmpty(this.nextUrl)) {
            // A null entry is appended as the loading row. The insert notice is posted so it runs
            // after the current scroll callback, which is where loadMore is called from.
            this.tracks.add(null);
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemInserted(tracks.size() - 1);
                }
            });
            this.task = new BackgroundTask(this.activity) {
                public ArrayList<TrackObject> results = new ArrayList<>();

                @Override
                public void doInBackground() {
                    // parseTracks also replaces nextUrl with the link to the following page, or
                    // with "" when there is none.
                    this.results = parseTracks(nextUrl);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    loading = false;
                    // Removes the loading row; after removal, tracks.size() equals the index it
                    // had.
                    tracks.remove(tracks.size() - 1);
                    adapter.notifyItemRemoved(tracks.size());
                    adapter.addTracks(this.results);
                }
            };
            this.task.start();
        }
    }

    public void setQuery(String text) {
        if (!this.query.equals(text)) {
            this.query = text;
            loadTracks(text);
        }
    }

    public final void loadTracks(final String author) {
        // A search cancels a running load-more, whose end would otherwise clear this flag.
        this.loading = false;
        this.tracks = new ArrayList<>();
        this.emptyView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        // Cancel any earlier search or load-more so a stale result does not reach the new list.
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        if (!TextUtils.isEmpty(author)) {
            this.task = new BackgroundTask(this.activity) {
                @Override
                public void doInBackground() {
                    // The URL fills the ApiEndpoints.TRACK_SEARCH template with the encoded query
                    // and the search parameter from settings.
                    tracks = parseTracks(String.format(AppUtils.resolveString(ApiEndpoints.TRACK_SEARCH), AppUtils.encodeQuery(author), settings.getSearchParameter()));
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    // The parsed list replaces tracks and is handed to the adapter; the empty view
                    // shows only when it has no entries.
                    adapter.setTracks(tracks);
                    progressBar.setVisibility(View.GONE);
                    if (tracks.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            };
            this.task.start();
            return;
        }
        this.adapter.setTracks(new ArrayList<TrackObject>());
        this.progressBar.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    public final ArrayList<TrackObject> parseTracks(String url) {
        ArrayList<TrackObject> parsed = new ArrayList<>();
        // nextUrl is cleared first, so a failed fetch, an empty body or a JSON error leaves paging
        // stopped.
        this.nextUrl = "";
        String result = new RemoteFetcher().fetch(url);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing headers object or results array, or a missing field in any item,
                // throws JSONException. The catch then returns the tracks parsed up to that point.
                JSONObject headerObj = jsonObject.getJSONObject("headers");
                // Remember the link to the next page for paging
                this.nextUrl = headerObj.optString("next", "");
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject trackListItem = jsonArray.getJSONObject(i);
                        int id = trackListItem.getInt("id");
                        TrackObject track = new TrackObject();
                        track.setPlayCount(0);
                        track.setName(trackListItem.getString("name"));
                        track.setImage(trackListItem.getString("image"));
                        track.setAlbum(trackListItem.getString("artist_name"));
                        // The numeric id is stored twice: as the rating and, as a string, as the
                        // track id.
                        track.setRating(id);
                        track.setUrlMp3(trackListItem.getString("audio"));
                        track.setTrackIdNameSite(String.valueOf(id));
                        parsed.add(track);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parsed;
    }
}
