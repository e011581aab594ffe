/*
 * Shows the stored videos in a RecyclerView list, with a progress bar while they load and an empty
 * view when there are none. onCreateView builds the views, loads the videos from VideoDao on a
 * BackgroundTask and registers a receiver on the host activity; onDestroy unregisters that
 * receiver. The receiver reloads the list on a favorite-refresh broadcast and recolors the empty
 * text on a color-style broadcast. Tapping a row plays the adapter's list as a queue starting at
 * that row, and an ItemTouchHelper with VideoTouchCallback handles touch gestures on the list.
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
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.VideoObject;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoListFragment3 extends Fragment implements ListPage {
    public RecyclerView recyclerView;
    public VideoAdapter3 adapter;
    public ArrayList<VideoObject> videos;
    public VideoDao videoStore;
    public BackgroundTask loadTask;

    public ProgressBar progressBar;
    public View emptyView;
    public Activity activity;
    public ItemTouchHelper touchHelper;
    public TextView emptyText;
    public AppSettings settings;

    public VideoListFragment3() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.recycleview_layout, container, false);
        // activity must be set first, because the DAO, the settings and the views built next all
        // take it.
        activity = getActivity();

        videoStore = new VideoDao(activity);
        settings = new AppSettings(activity);
        // setupViews must run before loadVideos, which shows progressBar at once and later uses
        // adapter and emptyView when the task finishes.
        setupViews(rootView);
        loadVideos();
        // The receiver is registered on the host activity rather than the fragment and stays
        // registered until onDestroy.
        registerRefreshReceiver();
        // Needs emptyText and settings, so it runs after setupViews and after settings is created.
        applyEmptyTextColor();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws, for example when onCreateView
        // never ran, and this catch keeps onDestroy from failing in that case.
        try {
            getActivity().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A favorite refresh reloads the whole list, while a color-style change only recolors
            // the empty text.
            if (action.equals("action.videotube.podcast.ACTION_REFRESH_FAVORITE")) {
                loadVideos();

            } else if ("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                applyEmptyTextColor();
            }
        }
    };

    public final void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.ACTION_REFRESH_FAVORITE");
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        getActivity().registerReceiver(refreshReceiver, intentFilter);

    }

    public final void loadVideos() {
        // Any earlier task is cancelled and dropped before a new one starts, so loadTask only ever
        // holds the latest load.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // The field is reset here and then replaced with the DAO result in doInBackground;
        // onPostExecute reads the field, so it sees the loaded list.
        videos = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        loadTask = new BackgroundTask(activity) {

            @Override
            public void doInBackground() {
                videos = videoStore.getAllVideos();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                progressBar.setVisibility(View.GONE);
                adapter.setVideos(videos);
                // The empty view is shown exactly when the loaded list has no items.
                if (videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    public final void setupViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // This tells RecyclerView that changes to the adapter's items do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VideoAdapter3(activity);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new VideoAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The queue comes from the adapter's list at tap time rather than from the
                // fragment's videos field, so the position indexes the same list the user sees.
                AppUtils.playVideoQueue(activity, adapter.getVideos(), position);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = view.findViewById(R.id.txt_empty);

        emptyText.setText("No Video");

        //Touch Support
        VideoTouchCallback callback = new VideoTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        // The callback wraps the same adapter that the list shows, so gesture handling works on
        // the displayed items.
        touchHelper.attachToRecyclerView(recyclerView);

    }

    public final void applyEmptyTextColor() {
        // Each call asks settings for the theme colors again, which is what lets the color-style
        // broadcast apply a changed theme.
        ThemeColors colors = settings.getThemeColors();
        emptyText.setTextColor(colors.getPrimaryTextColor());

    }
    }
