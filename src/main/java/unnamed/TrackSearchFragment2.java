/*
 * Searches tracks for a text query and lists them. setQuery starts a search only when the query
 * changes. A non-empty query runs a background task that fetches a search page, posts it to a
 * resolved endpoint and parses the JSON reply into tracks for SearchAdapter; an empty one clears
 * the list and shows "No Track". A receiver registered on the activity refreshes rows when the
 * playing track changes and recolors on a style change, and onDestroy unregisters it. Tapping a
 * row plays the adapter's current list as a queue from that position.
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

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackSearchFragment2 extends Fragment {
    public RecyclerView recyclerView;
    public SearchAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Starts empty, so an initial setQuery("") does nothing. It is also compared in onPostExecute
     * to drop results for older queries.
     */
    public String query = "";
    public TextView emptyText;
    public Activity activity;
    public ArrayList<TrackObject> tracks;
    public BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A change of the playing track only needs the rows rebound, while a style change also
            // recolors the empty text.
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
        View view = inflater.inflate(R.layout.fragment_mp3_search, container, false);
        // The activity must be set first, because initViews, the receiver registration and
        // applyColorStyle all use it.
        activity = getActivity();
        initViews(view);
        registerColorReceiver();
        // Runs after initViews because it sets the color of emptyText, which initViews assigns.
        applyColorStyle();
        return view;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That is logged here so super.onDestroy still runs.
        try {
            activity.unregisterReceiver(colorReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Expects an object with a "lists" array whose items have title, artist, mp3Url and an integer
     * duration. Null or empty content gives an empty list. Bad JSON or a missing key stops parsing
     * and returns what was built so far: if item 2 of 5 lacks "mp3Url", items 0 and 1 come back.
     */
    public final ArrayList<TrackObject> parseTracks(String content) {
        ArrayList<TrackObject> results = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject rootObj = new JSONObject(content);
                JSONArray lists = rootObj.getJSONArray("lists");
                if (lists.length() > 0) {
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject item = lists.getJSONObject(i);
                        TrackObject trackObject = new TrackObject();
                        String name = item.getString("title");
                        String albumName = item.getString("artist");
                        String mp3Url = item.getString("mp3Url");
                        // The duration value is stored through setSampleRate.
                        int sampleRate = item.getInt("duration");
                        // Each parsed track starts with a play count of 1.
                        trackObject.setPlayCount(1);
                        trackObject.setName(name);
                        trackObject.setAlbum(albumName);
                        trackObject.setUrlMp3(mp3Url);
                        trackObject.setSampleRate(sampleRate);
                        // The track id is the mp3 url with a site suffix.
                        trackObject.setTrackIdNameSite(mp3Url + "_rld");
                        results.add(trackObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public final void startSearch(String query) {
        // Only the field is reset; the adapter keeps showing the old list until a result arrives
        // or the empty-query branch clears it.
        tracks = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(query)) {
            requestTracks(query);
        } else {
            adapter.setTracks(new ArrayList<TrackObject>());
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void setQuery(String query) {
        // Repeating the current query does nothing, so no duplicate request is made.
        if (!this.query.equals(query)) {
            this.query = query;
            startSearch(query);
        }
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchAdapter(activity);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter.setListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The queue is the adapter's own list, so it always matches the rows on screen.
                AppUtils.playTrackQueue(activity, pos, adapter.getTracks());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // Shows the empty state at startup without a network call. this.query stays "" because
        // setQuery is bypassed.
        startSearch("");
    }

    public void requestTracks(final String query) {
        BackgroundTask backgroundTask = new BackgroundTask(activity) {
            // This search's own result, so a slower earlier search can't replace it.
            ArrayList<TrackObject> found = new ArrayList<>();

            @Override
            public void doInBackground() {
                try {
                    // Two requests: first the search page for the URL-encoded query, then a POST
                    // of that page as form field "content" to the endpoint resolved here. The JSON
                    // reply to the POST is what parseTracks reads.
                    String rildsCallback = AppUtils.resolveString(ApiEndpoints.searchEndpoint);
                    String content = YoutubeSearchApi.fetchPage(Urls.rildsSearchUrl + AppUtils.encodeQuery(query));
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("content", content);
                    FormBody postBody = formBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(rildsCallback);
                    requestBuilder.post(postBody);
                    // execute blocks until the reply arrives, and string() reads the whole body
                    // into memory.
                    String result = client.newCall(requestBuilder.build()).execute().body().string();
                    // Runs off the main thread. An IOException leaves no tracks found.
                    found = parseTracks(result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // A search for another query has begun since; its own result will be shown.
                if (!query.equals(TrackSearchFragment2.this.query)) return;
                // The list is replaced only for the current query, so the adapter and the field
                // always hold the same list.
                tracks = found;
                adapter.setTracks(tracks);
                progressBar.setVisibility(View.GONE);
                // An empty result, e.g. zero parsed items, shows the "No Track" text again.
                if (tracks.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        };
        backgroundTask.start();
    }

    public final void applyColorStyle() {
        // A new AppSettings is read on each call, so the current theme is picked up after a
        // style-change broadcast.
        AppSettings settings = new AppSettings(activity);
        ThemeColors colors = settings.getThemeColors();
        emptyText.setTextColor(colors.getPrimaryTextColor());
        if (adapter != null) {
            // The adapter may not exist yet, so the null check keeps this callable before
            // initViews.
            adapter.notifyDataSetChanged();
        }
    }

    public final void registerColorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        intentFilter.addAction("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING");
        // Registered on the activity, so onDestroy must unregister from that same activity.
        activity.registerReceiver(colorReceiver, intentFilter);
    }
}
