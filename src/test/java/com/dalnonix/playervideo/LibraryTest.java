/*
 * Drives the library screens of the main activity. Each test searches or adds items, then reads
 * the visible lists by adapter type and, where it matters, the stored rows through VideoDao. The
 * helpers share the one activity built for the test. showTab, menu and newPlaylist each end with
 * Ui.idle so the next read sees the result, and waitFor covers loads that finish on a worker
 * thread. Tab 1 holds the library menu, whose row 0 opens history and row 1 favourites.
 */
package com.dalnonix.playervideo;

import static com.dalnonix.playervideo.Ui.click;
import static com.dalnonix.playervideo.Ui.list;
import static com.dalnonix.playervideo.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;
import com.dalnonix.playervideo.player.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.AppUtils;
import unnamed.PlaylistActions;
import unnamed.PlaylistMenuAdapter;
import unnamed.TrackAdapter;
import unnamed.TrackPlaylistAdapter;
import unnamed.VideoAdapter2;
import unnamed.VideoAdapter3;
import unnamed.VideoAdapter4;
import unnamed.VideoAdapter5;
import unnamed.VideoDao;
import unnamed.VideoListAdapter;
import unnamed.VideoPlaylistAdapter;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    View root() {
        return activity.getWindow().getDecorView();
    }

    int count(Class<?> adapterType) {
        RecyclerView shown = list(root(), adapterType);
        // -1 means no list with that adapter is shown, as opposed to 0 for a shown empty list.
        return shown == null ? -1 : shown.getAdapter().getItemCount();
    }

    void showTab(int position) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(position).select();
        Ui.idle();
    }

    /** Picks an entry of a row's menu. */
    void menu(Class<?> adapterType, int row, int itemId) {
        RecyclerView rows = list(root(), adapterType);
        // Opens the row's menu with its option button, then calls the popup's listener directly
        // with the chosen item, as a real tap would.
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Ui.idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void newPlaylist(String name) {
        AlertDialog dialog = dialog();
        // The first EditText of the latest dialog takes the name, and the positive button confirms
        // it.
        Ui.shown(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    static VideoObject video(String id) {
        VideoObject video = new VideoObject();
        video.setVideoId(id);
        video.setTitle("Video " + id);
        return video;
    }

    void openMenuRow(int row) throws InterruptedException {
        showTab(1);
        // click is given the menu list, so tab 1 must be selected first.
        click(list(root(), PlaylistMenuAdapter.class), row);
    }

    @Test
    public void favouriteVideoShowsInTheFavoriteListAndLeavesWhenRemoved() throws Exception {
        EditText box = activity.findViewById(R.id.edt_search);
        box.setText("jazz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search answers with two videos; row 1 is the one added to favourites.
        waitFor(() -> count(VideoListAdapter.class) == 2);
        menu(VideoListAdapter.class, 1, R.id.menu_add_favorite);

        openMenuRow(1);
        waitFor(() -> count(VideoAdapter3.class) == 1);
        assertTrue(Ui.texts(root()).contains("Jazz Piano Classics"));

        // A swipe removes the row.
        ((VideoAdapter3) list(root(), VideoAdapter3.class).getAdapter()).onItemDismiss(0);
        // The dismiss deletes the stored favourite at once, but the shown list changes only after
        // the refresh broadcast.
        assertTrue(new VideoDao(activity).getAllVideos().isEmpty());
        activity.sendBroadcast(new Intent("action.videotube.podcast.ACTION_REFRESH_FAVORITE"));
        waitFor(() -> count(VideoAdapter3.class) == 0);
    }

    @Test
    public void draggingAFavouriteRowSavesTheNewOrder() throws Exception {
        PlaylistActions.addVideoToFavorites(activity, video("first"));
        PlaylistActions.addVideoToFavorites(activity, video("second"));
        openMenuRow(1);
        waitFor(() -> count(VideoAdapter3.class) == 2);
        VideoAdapter3 favourites = (VideoAdapter3) list(root(), VideoAdapter3.class).getAdapter();
        // Favourites are listed newest first, so the video added later heads the list.
        assertEquals("second", favourites.getVideos().get(0).getVideoId());

        // Moving row 0 to 1 rewrites the stored order, which getAllVideos then reads back
        // reversed.
        favourites.onItemMove(0, 1);
        assertEquals("first", new VideoDao(activity).getAllVideos().get(0).getVideoId());
        assertEquals("second", new VideoDao(activity).getAllVideos().get(1).getVideoId());
    }

    @Test
    public void playedVideoShowsInHistoryAndInTheRecentStrip() throws Exception {
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        java.util.ArrayList<VideoObject> queue = new java.util.ArrayList<>();
        queue.add(video("abc"));
        AppUtils.playVideoQueue(activity, queue, 0);
        // After the player reports ready, the video is expected both in the recent strip on tab 1
        // and in the history list.
        PlayerTest.page(player).onPlayerReady();
        showTab(1);
        waitFor(() -> count(VideoAdapter5.class) == 1);

        openMenuRow(0);
        waitFor(() -> count(VideoAdapter4.class) == 1);
        assertTrue(Ui.texts(root()).contains("History"));
        activity.onBackPressed();
        Ui.idle();
        // Back leaves the history list and returns to the library menu.
        assertNull(list(root(), VideoAdapter4.class));
        assertNotNull(list(root(), PlaylistMenuAdapter.class));
    }

    @Test
    public void newPlaylistTakesAVideoAndATrackAndLosesOneWhenRemoved() throws Exception {
        showTab(1);
        // The add button opens the name dialog that newPlaylist fills in.
        activity.findViewById(R.id.btn_add_new).performClick();
        newPlaylist("Road trip");
        waitFor(() -> count(VideoPlaylistAdapter.class) == 1);
        assertTrue(Ui.texts(root()).contains("Road trip"));

        PlaylistActions.showAddVideoToPlaylistDialog(activity, video("abc"));
        // Item 0 of the add dialog is the playlist just made.
        dialog().getListView().performItemClick(null, 0, 0);
        // Switches the library to track playlists before the track is added.
        activity.findViewById(R.id.txt_playlist_mp3).performClick();
        TrackObject track = new TrackObject();
        track.setName("Song");
        track.setTrackIdNameSite("7_xiami");
        // With no track playlist yet, the add dialog asks for a new one first.
        PlaylistActions.showAddTrackToPlaylistDialog(activity, track);
        newPlaylist("Road trip songs");
        waitFor(() -> count(TrackPlaylistAdapter.class) == 1);

        click(list(root(), TrackPlaylistAdapter.class), 0);
        waitFor(() -> count(TrackAdapter.class) == 1);
        assertTrue(Ui.texts(root()).contains("Song"));
        activity.onBackPressed();
        Ui.idle();

        // Back on the video playlists, the playlist holds the one video added above, and deleting
        // that video empties the list.
        activity.findViewById(R.id.txt_playlist).performClick();
        click(list(root(), VideoPlaylistAdapter.class), 0);
        waitFor(() -> count(VideoAdapter2.class) == 1);
        menu(VideoAdapter2.class, 0, R.id.menu_delete_video);
        waitFor(() -> count(VideoAdapter2.class) == 0);
    }
}
