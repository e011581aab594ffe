/*
 * Robolectric tests of MainActivity's search screen. A query is typed and submitted with the
 * search action, and the matching videos, playlists or tracks appear in lists found by their
 * adapter type. The tests also cover paging, top-search taps, the loading dialog on the first and
 * fourth search, and the search count stored in AppSettings. Helpers start the activity, submit a
 * query, and count the items of the list that uses a given adapter. Tests wait through waitFor for
 * the expected counts before reading titles.
 */
package com.dalnonix.playervideo;

import static com.dalnonix.playervideo.Ui.click;
import static com.dalnonix.playervideo.Ui.list;
import static com.dalnonix.playervideo.Ui.texts;
import static com.dalnonix.playervideo.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppSettings;
import unnamed.PlaylistAdapter;
import unnamed.SearchAdapter;
import unnamed.SearchFragment2;
import unnamed.TopSearchAdapter;
import unnamed.TrackAdapter3;
import unnamed.TrackAdapter4;
import unnamed.TrackStore;
import unnamed.VideoAdapter2;
import unnamed.VideoAdapter3;
import unnamed.VideoAdapter4;
import unnamed.VideoAdapter5;
import unnamed.VideoListAdapter;
import unnamed.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends AppTestBase {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sets the text and then fires IME_ACTION_SEARCH on the box, the same editor action a
     * keyboard's search key sends.
     */
    static void type(MainActivity activity, String query) {
        EditText box = activity.findViewById(R.id.edt_search);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The decor view is used as the root so that lookups reach the views of every fragment in the
     * window.
     */
    static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void typedQueryShowsTheMatchingVideos() throws Exception {
        MainActivity activity = start();
        type(activity, "jazz");
        // The first clause guards the second, because list returns null until a list with that
        // adapter is shown.
        waitFor(() -> list(root(activity), VideoListAdapter.class) != null
                && list(root(activity), VideoListAdapter.class).getAdapter().getItemCount() == 2);
        assertTrue(texts(root(activity)).contains("Smooth Jazz Evening"));
        assertTrue(texts(root(activity)).contains("Blue Room"));
    }

    /**
     * -1 means no list with that adapter is shown, so it never equals an expected count while the
     * list is missing.
     */
    static int count(MainActivity activity, Class<?> adapterType) {
        RecyclerView shown = list(root(activity), adapterType);
        return shown == null ? -1 : shown.getAdapter().getItemCount();
    }


    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity activity = start();
        type(activity, "lofi");
        // Five videos fit on the screen, so the list asks for the next page at once.
        waitFor(() -> count(activity, VideoListAdapter.class) == 7);
        VideoListAdapter videos = (VideoListAdapter) list(root(activity), VideoListAdapter.class).getAdapter();
        // Index 6 is the seventh item, which only exists once the next page has been appended.
        assertEquals("Lofi Coffee Shop", videos.getVideos().get(6).getTitle());
    }

    @Test
    public void playlistTabListsPlaylistsAndATapOpensItsVideos() throws Exception {
        MainActivity activity = start();
        type(activity, "jazz");
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 1 of the search tabs lists playlists; the row shows the playlist's video count as "3
        // videos".
        tabs.getTabAt(1).select();
        waitFor(() -> count(activity, PlaylistAdapter.class) == 1);
        assertTrue(texts(root(activity)).contains("Jazz for Evenings"));
        assertTrue(texts(root(activity)).contains("3 videos"));

        // Tapping the only playlist replaces the list with that playlist's 3 videos, in the
        // playlist's order.
        click(list(root(activity), PlaylistAdapter.class), 0);
        waitFor(() -> count(activity, VideoListAdapter.class) == 3);
        VideoListAdapter entries = (VideoListAdapter) list(root(activity), VideoListAdapter.class).getAdapter();
        assertEquals("Jazz Piano Classics", entries.getVideos().get(1).getTitle());
        assertEquals("Lofi Piano Morning", entries.getVideos().get(2).getTitle());
    }

    @Test
    public void tappingATopSearchNameSearchesIt() throws Exception {
        MainActivity activity = start();
        RecyclerView names = list(root(activity), TopSearchAdapter.class);
        // Item 8 of the top-search list is "Queen". Tapping it fills the box, runs the search and
        // counts as exactly one search.
        click(names, 8);
        waitFor(() -> count(activity, VideoListAdapter.class) == 1);
        assertEquals("Queen", ((EditText) activity.findViewById(R.id.edt_search)).getText().toString());
        assertTrue(texts(root(activity)).contains("Bohemian Rhapsody Live"));
        assertEquals(1, new AppSettings(activity).getSearchCount());
    }

    /**
     * Clearing the text brings the top-search list back before anything is submitted. Submitting
     * the empty query then adds nothing to the count and leaves the earlier 2 results in place.
     */
    @Test
    public void emptyQueryShowsTheTopSearchesAndCountsNothing() throws Exception {
        MainActivity activity = start();
        type(activity, "rock");
        waitFor(() -> count(activity, VideoListAdapter.class) == 2);
        EditText box = activity.findViewById(R.id.edt_search);
        box.setText("");
        assertNotNull(list(root(activity), TopSearchAdapter.class));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.idle();
        assertEquals(1, new AppSettings(activity).getSearchCount());
        assertEquals(2, count(activity, VideoListAdapter.class));
    }

    /**
     * The first search shows an AlertDialog until the ad answers, the second and third show none,
     * and the fourth shows it again.
     */
    @Test
    public void everyThirdSearchShowsTheLoadingDialogUntilTheAdAnswers() throws Exception {
        MainActivity activity = start();
        type(activity, "rock");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AlertDialog);
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());

        type(activity, "jazz");
        type(activity, "pop");
        // The same instance means searches 2 and 3 opened no new dialog; search 4 reuses this one.
        assertTrue(ShadowDialog.getLatestDialog() == loading);
        type(activity, "lofi");
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // All four searches are counted, whether or not the dialog showed.
        assertEquals(4, new AppSettings(activity).getSearchCount());
    }

    @Test
    public void mp3ServerTabListsTheMatchingTracks() throws Exception {
        // search_type 2 is written to the app_settings preferences before the activity starts, so
        // the activity reads it when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putInt("search_type", 2).commit();
        MainActivity activity = start();
        type(activity, "jazz");
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).select();
        waitFor(() -> count(activity, SearchAdapter.class) == 2);
        assertTrue(texts(root(activity)).contains("Blue Jazz Waltz"));
        assertTrue(texts(root(activity)).contains("Jazz Cafe Nights"));

        // A cleared query empties the list and asks for no next page.
        type(activity, "");
        // A fixed pause followed by idle, because an empty list gives no count change to wait for.
        Thread.sleep(300);
        Ui.idle();
        SearchFragment2 tab = null;
        // Looks for SearchFragment2 among the child fragments of the fragment tagged "search"; tab
        // stays null if it is absent.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("search")
                .getChildFragmentManager().getFragments()) {
            if (page instanceof SearchFragment2) tab = (SearchFragment2) page;
        }
        // page is still 1, so no next page was requested for the empty query.
        assertEquals(1, tab.page);
        assertEquals(0, tab.adapter.getItemCount());
    }

    @Test
    public void downloadQueuesATrackThatIsAlreadyStored() {
        MainActivity activity = start();
        TrackStore store = new TrackStore(activity);
        TrackObject track = new TrackObject();
        track.setTrackIdNameSite("7_xiami");
        store.insertTrack(track);
        new SearchAdapter(activity).downloadTrack(track);
        assertEquals(1, store.getTrack("7_xiami").getYear());
    }

    @Test
    public void rowsWithoutAThumbnailClearTheImageOfTheirLastBind() {
        MainActivity activity = start();
        ArrayList<VideoObject> videos = new ArrayList<>(Collections.singletonList(new VideoObject()));
        ArrayList<TrackObject> tracks = new ArrayList<>(Collections.singletonList(new TrackObject()));
        VideoListAdapter list = new VideoListAdapter(activity);
        list.setVideos(videos);
        VideoAdapter2 second = new VideoAdapter2(activity);
        second.setVideos(videos);
        VideoAdapter3 third = new VideoAdapter3(activity);
        third.setVideos(videos);
        VideoAdapter4 fourth = new VideoAdapter4(activity);
        fourth.setVideos(videos);
        VideoAdapter5 fifth = new VideoAdapter5(activity);
        fifth.setVideos(videos);
        PlaylistAdapter playlists = new PlaylistAdapter(activity);
        playlists.setPlaylists(new ArrayList<>(Collections.singletonList(new PlaylistObject())));
        TrackAdapter3 queue = new TrackAdapter3(activity);
        queue.setItems(tracks);
        TrackAdapter4 stored = new TrackAdapter4(activity);
        stored.setTracks(tracks);
        for (RecyclerView.Adapter adapter : Arrays.asList(list, second, third, fourth, fifth, playlists, queue, stored)) {
            // Every adapter gets a FrameLayout parent and view type 0.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            List<ImageView> images = Ui.shown(row.itemView, ImageView.class);
            for (ImageView image : images) image.setImageResource(R.drawable.ic_play);
            adapter.onBindViewHolder(row, 0);
            assertTrue(adapter.getClass().getSimpleName(), images.stream().anyMatch(image -> image.getDrawable() == null));
        }
    }

    @Test
    public void videoListSearchesAQueryGivenAgainOnceItsViewExists() throws Exception {
        MainActivity activity = start();
        VideoListFragment page = new VideoListFragment();
        page.setQuery("jazz");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setQuery("jazz");
        waitFor(() -> VideoListFragment.getAdapter(page).getItemCount() == 2);
    }
}
