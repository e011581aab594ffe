/*
 * Subclasses supply the adapter, the loader and the texts. onCreateView wires the list, calls
 * createAdapter, registers the receiver and starts the first load; onDestroyView unregisters the
 * receiver and cancels the load. load runs loadItems in a BackgroundTask, then onPostExecute
 * stores the result in items, hands it to showItems and switches the progress and empty views.
 * createAdapter must run before any load, so that showItems has an adapter to fill.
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
import android.widget.TextView;

import com.dalnonix.playervideo.R;

import java.util.ArrayList;

/**
 * A page listing stored videos or tracks: loads them off the main thread, reloads on the refresh
 * broadcasts it names, and lets drag-and-swipe adapters reorder and remove rows.
 */
public abstract class StoredListFragment<T> extends Fragment implements ListPage {
    public Activity activity;
    public RecyclerView recyclerView;
    public View progressBar;
    public View emptyView;
    public TextView emptyText;
    public BackgroundTask loadTask;
    /**
     * Each finished load replaces this list rather than appending to it.
     */
    public ArrayList<T> items = new ArrayList<>();

    protected int getLayout() {
        return R.layout.recycleview_layout;
    }

    protected abstract RecyclerView.Adapter<?> createAdapter();

    /** Runs on a worker thread. */
    protected abstract ArrayList<T> loadItems();

    protected abstract void showItems(ArrayList<T> items);

    protected abstract String getEmptyText();

    /** Broadcasts after which the list is loaded again. */
    protected abstract String[] getRefreshActions();

    /**
     * A refresh action reloads from storage. Any other registered action (theme or playing item)
     * only rebinds the rows and recolours the empty text. A refresh action equal to one of the
     * three fixed actions would reload instead.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (String action : getRefreshActions()) {
                if (action.equals(intent.getAction())) {
                    load();
                    return;
                }
            }
            // A new theme or a new playing item: rebind the rows.
            recyclerView.getAdapter().notifyDataSetChanged();
            applyEmptyTextColor();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        activity = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter<?> adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Only adapters implementing DragSwipeListener get drag-to-reorder and swipe-to-remove.
        if (adapter instanceof DragSwipeListener) {
            new ItemTouchHelper(new VideoTouchCallback((DragSwipeListener) adapter)).attachToRecyclerView(recyclerView);
        }
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        emptyText.setText(getEmptyText());
        applyEmptyTextColor();

        IntentFilter filter = new IntentFilter("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        filter.addAction("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING");
        filter.addAction("action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING");
        for (String action : getRefreshActions()) {
            filter.addAction(action);
        }
        // Registered here and unregistered in onDestroyView, so the pair follows the view's life.
        activity.registerReceiver(receiver, filter);
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        activity.unregisterReceiver(receiver);
        if (loadTask != null) {
            // The pending load is cancelled along with the views its onPostExecute would update.
            loadTask.cancel();
        }
        super.onDestroyView();
    }

    private void applyEmptyTextColor() {
        emptyText.setTextColor(new AppSettings(activity).getThemeColors().getPrimaryTextColor());
    }

    public final void load() {
        if (loadTask != null) {
            // With overlapping reloads, such as two refresh broadcasts in a row, the older task is
            // cancelled and only the newest is kept in loadTask.
            loadTask.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Starts empty, so onPostExecute has a list even if doInBackground never assigns one.
            private ArrayList<T> loaded = new ArrayList<>();

            @Override
            public void doInBackground() {
                loaded = loadItems();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                items = loaded;
                showItems(loaded);
                progressBar.setVisibility(View.GONE);
                // The empty view shows only for an empty result; the progress bar hides either
                // way.
                emptyView.setVisibility(loaded.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        loadTask.start();
    }
}
