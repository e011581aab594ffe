/*
 * Robolectric tests of the video player service, the music player service, the floating window,
 * the sleep timer and track download. Each test builds the services through Robolectric and starts
 * playback with AppUtils queue calls, using a bare Activity as the context. It then drives the
 * player page's JavaScript interface, touch events or broadcasts, and checks views, stored
 * AppSettings, video history, notifications and Robolectric shadows. Helpers build video lists and
 * tracks, and musicPlayer binds the created music service so the app's bindService reaches that
 * same instance. Tests call Ui.idle or waitFor before asserting, so posted work and loads can
 * finish first.
 */
package com.dalnonix.playervideo;

import static com.dalnonix.playervideo.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;
import com.dalnonix.playervideo.player.MusicPlayerService;
import com.dalnonix.playervideo.player.PlayerService;
import com.dalnonix.playervideo.player.ServiceFloating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.TrackAdapter4;
import unnamed.TrackStore;
import unnamed.VideoDao;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {
    /**
     * A new application reference and bare Activity are made for each test instance. The Activity
     * only serves as the context for AppUtils calls and TrackAdapter4.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds one VideoObject per id, in the given order, with the title "Video <id>" and a
     * thumbnail URL built from the id. No ids gives an empty list.
     */
    static ArrayList<VideoObject> videos(String... ids) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        for (String id : ids) {
            VideoObject video = new VideoObject();
            video.setVideoId(id);
            video.setTitle("Video " + id);
            video.setThumbnail("https://i.ytimg.com/vi/" + id + "/mqdefault.jpg");
            videos.add(video);
        }
        return videos;
    }

    /** The player page's calls into Java, as the page would make them. */
    static PlayerService.PlayerJsInterface page(PlayerService service) {
        // Reads the object the service registered on its WebView under "PlayerJavaInterface".
        // Calling its methods here stands in for the page calling into Java.
        ShadowWebView webView = shadowOf(service.webView);
        return (PlayerService.PlayerJsInterface) webView.getJavascriptInterface("PlayerJavaInterface");
    }

    /**
     * ShadowWebView records the last URL passed to loadUrl, so this gives the last javascript:
     * call the service made into the page.
     */
    static String lastScript(PlayerService service) {
        return shadowOf(service.webView).getLastLoadedUrl();
    }

    /**
     * The queue of two starts at index 1, so "def" is the video expected in the page script, in
     * the current-video setting and in history.
     */
    @Test
    public void playedVideoLoadsIntoThePageAndIsRecordedInHistory() throws Exception {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        AppUtils.playVideoQueue(activity, videos("abc", "def"), 1);
        Ui.idle();
        // The player page is loaded as HTML data with a base URL, and that HTML must already
        // contain loadVideoById.
        assertTrue(shadowOf(service.webView).getLastLoadDataWithBaseURL().data.contains("loadVideoById"));
        assertEquals(View.VISIBLE, service.floatingView.getVisibility());
        // A client binding to the running player gets it as it is: still one floating window.
        service.onBind(new Intent());
        // Counts the windows that hold the player root layout. A count of 1 shows that binding
        // added no second floating window.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().stream().filter(w -> w.findViewById(R.id.layout_root_player) != null).count());

        // The video is only loaded through a javascript: URL after the page reports that it is
        // ready.
        page(service).onPlayerReady();
        Ui.idle();
        assertEquals("javascript:loadVideo(\"def\");", lastScript(service));
        assertEquals("def", new AppSettings(app).getCurrentVideoId());
        assertEquals("def", new VideoDao(app).getAll().get(0).getVideoId());

        // The notification shows the video's thumbnail, fetched from the stand-in.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 101 must carry a large icon 32 pixels wide. waitFor repeats the check until
        // the thumbnail has been turned into that icon.
        waitFor(() -> shadowOf(notifications).getNotification(101) != null
                && shadowOf(notifications).getNotification(101).getLargeIcon().loadDrawable(app).getIntrinsicWidth() == 32);
    }

    /**
     * State codes are passed as the page would report them. The asserts show that 1 marks the
     * service as playing and hides the progress bar, while 0 stops playback and loads the next
     * queued video.
     */
    @Test
    public void pageStatesMoveTheControlsAndAnEndedVideoPlaysTheNext() throws Exception {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        AppUtils.playVideoQueue(activity, videos("one", "two"), 0);
        page(service).onPlayerReady();
        Ui.idle();

        page(service).onPlayerStateChanged(1);
        Ui.idle();
        assertTrue(service.isPlaying);
        assertEquals(View.GONE, service.progressBar.getVisibility());

        page(service).onPlayerStateChanged(0);
        Ui.idle();
        assertFalse(service.isPlaying);
        assertEquals("javascript:loadVideo(\"two\");", lastScript(service));
        // One history row per video played: "one", then "two".
        assertEquals(2, new VideoDao(app).getAll().size());

        // The page may still report the time once the video is stopped.
        service.stopVideo(false);
        // There is no assertion here; the test passes as long as a time report after
        // stopVideo(false) does not throw.
        page(service).onCurrentTimeChanged(5, 100);
    }

    @Test
    public void touchingTheFloatingPlayerShowsTheDismissTarget() throws Exception {
        // ServiceFloating is created first; its window, the one holding view_bottom, is then found
        // among the window manager's views.
        Robolectric.buildService(ServiceFloating.class).create();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        AppUtils.playVideoQueue(activity, videos("abc"), 0);
        Ui.idle();
        View dismissTarget = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Keeps the window that contains view_bottom. If there is none, dismissTarget stays null
        // and the next assert throws.
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.view_bottom) != null) dismissTarget = window;
        }
        assertEquals(View.GONE, dismissTarget.getVisibility());

        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, so this is a
        // press at (10, 10) and the UP below comes 50 ms later.
        service.onTouch(service.touchView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Ui.idle();
        assertEquals(View.VISIBLE, dismissTarget.getVisibility());
        assertEquals(View.VISIBLE, dismissTarget.findViewById(R.id.view_bottom).getVisibility());

        service.onTouch(service.touchView, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Ui.idle();
        assertEquals(View.GONE, dismissTarget.getVisibility());
    }

    /**
     * Builds a track whose mp3 URL and site id come from the id; for example "1001" gives the site
     * id "1001_xiami". It also registers 180 000 ms of media info for that URL with
     * ShadowMediaPlayer, so the shadow player can prepare it.
     */
    static TrackObject track(String id) {
        TrackObject track = new TrackObject();
        track.setName("Track " + id);
        track.setPlayCount(2);
        track.setUrlMp3("http://api.xiami.com/audio/" + id + ".mp3");
        track.setTrackIdNameSite(id + "_xiami");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getUrlMp3()),
                new ShadowMediaPlayer.MediaInfo(180_000, 0));
        return track;
    }

    /** The music player, as the app starts and binds it. */
    MusicPlayerService musicPlayer() {
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // Maps MusicPlayerService's ComponentName to the binder returned by onBind. Any
        // bindService from the app then connects to this instance instead of creating another.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(new Intent()));
        return service;
    }

    @Test
    public void trackQueuePlaysAndNextMovesToTheNextTrack() throws Exception {
        MusicPlayerService service = musicPlayer();
        ArrayList<TrackObject> tracks = new ArrayList<>();
        tracks.add(track("1001"));
        tracks.add(track("1002"));

        // Starting at index 0 plays 1001, and the stored playing-track id follows that track's
        // site id.
        AppUtils.playTrackQueue(activity, 0, tracks);
        waitFor(service::isPlaying);
        assertEquals("1001_xiami", new AppSettings(app).getPlayingTrackId());

        // The play-next broadcast moves the track index from 0 to 1.
        app.sendBroadcast(new Intent("action.music.podcast.play.next"));
        waitFor(() -> "1002_xiami".equals(new AppSettings(app).getPlayingTrackId()) && service.isPlaying());
        assertEquals(1, service.getTrackIndex());

        // The toolbar's queue button shows what the music player plays.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // btn_playing opens a dialog whose list uses SearchAdapter; its 2 items are the two queued
        // tracks.
        main.findViewById(R.id.btn_playing).performClick();
        Ui.idle();
        android.app.Dialog queue = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(queue.isShowing());
        Ui.idle();
        assertEquals(2, Ui.list(queue.getWindow().getDecorView(), unnamed.SearchAdapter.class).getAdapter().getItemCount());

        // Repeat-one on a queue that was emptied plays nothing.
        new AppSettings(app).setRepeatMode(1);
        service.setPlaylist(new ArrayList<>());
        // onCompletion is called directly on the service with repeat mode 1 and an empty playlist,
        // and it must return without throwing.
        service.onCompletion(service.mediaPlayer);
        // Ended by the system, the service lets its player go.
        service.onDestroy();
        // After onDestroy the mediaPlayer field holds null.
        assertNull(service.mediaPlayer);
    }

    /** Switches the sleep timer On and opens Settings -> "Sleep Times", which starts it. */
    AppSettings startSleepTimer(int millis) {
        // The duration and the enabled flag are both stored before MainActivity is built, so the
        // Settings page starts from these values. The returned settings let callers check the flag
        // afterwards.
        AppSettings settings = new AppSettings(app);
        settings.setSleepTimerMillis(millis);
        settings.setSleepTimerEnabled(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        Ui.click(Ui.list(main.getWindow().getDecorView(), unnamed.SettingsAdapter.class), 2);
        return settings;
    }

    /**
     * 1500 ms is above the one-second limit noted further down, so PlayerService runs its own
     * timer, stops itself and turns the enabled flag off.
     */
    @Test
    public void sleepTimerStopsThePlayerWhenItRunsOut() throws Exception {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        AppUtils.playVideoQueue(activity, videos("abc"), 0);
        AppSettings settings = startSleepTimer(1500);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(settings.isSleepTimerEnabled());
        service.onDestroy();
        // No message with what 0 is left on delayHandler after onDestroy, so nothing from the
        // timer fires once the service is gone.
        assertFalse(service.delayHandler.hasMessages(0));
    }

    /**
     * The close-app broadcast must make the music service stop itself, stop playing and cancel its
     * notification.
     */
    @Test
    public void videoPlayersSleepTimerCloseAlsoStopsTheMusic() throws Exception {
        Robolectric.buildService(PlayerService.class).create();
        MusicPlayerService music = musicPlayer();
        ArrayList<TrackObject> tracks = new ArrayList<>();
        tracks.add(track("1001"));
        AppUtils.playTrackQueue(activity, 0, tracks);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting for the notification as well as for playback means the later null check really
        // shows that the broadcast cancelled it.
        waitFor(() -> music.isPlaying() && shadowOf(notifications).getNotification(NotificationHelper.notificationId) != null);

        app.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP"));
        waitFor(() -> shadowOf(music).isStoppedBySelf());
        assertFalse(music.isPlaying());
        assertNull(shadowOf(notifications).getNotification(NotificationHelper.notificationId));
    }

    @Test
    public void musicPlayersSleepTimerAlsoStopsTheVideoPlayer() throws Exception {
        MusicPlayerService music = musicPlayer();
        PlayerService video = Robolectric.buildService(PlayerService.class).create().get();
        ArrayList<TrackObject> tracks = new ArrayList<>();
        tracks.add(track("1001"));
        AppUtils.playTrackQueue(activity, 0, tracks);
        waitFor(music::isPlaying);
        // PlayerService starts its own timer only above one second, so here only the music player's runs.
        AppSettings settings = startSleepTimer(1000);
        // Both services stop themselves even though only the music player's timer ran, so its
        // expiry reaches the video player too.
        waitFor(() -> shadowOf(music).isStoppedBySelf() && shadowOf(video).isStoppedBySelf());
        assertFalse(settings.isSleepTimerEnabled());
    }

    @Test
    public void downloadSavesTheTrackUnderMusicMp3AndPlaysItFromThere() throws Exception {
        MusicPlayerService service = musicPlayer();
        TrackObject track = track("1001");
        TrackAdapter4 rows = new TrackAdapter4(activity);
        // The second download is for "9999", which the assertions below expect to fail.
        rows.downloadTrack(track);
        rows.downloadTrack(track("9999"));
        TrackStore store = new TrackStore(app);
        // The test reads getYear as the download outcome: 3 after a finished download and 0 after
        // a failed one. SearchScreenTest expects 1 for a queued one.
        waitFor(() -> store.getTrack("1001_xiami").getYear() == 3 && store.getTrack("9999_xiami").getYear() == 0);
        assertTrue(ShadowToast.showedToast("Downloaded Track 1001"));
        assertTrue(ShadowToast.showedToast("Download failed Track 9999"));

        TrackObject saved = store.getTrack("1001_xiami");
        // getGenre holds the path of the saved file, which lies under a MusicMp3 folder.
        assertTrue(saved.getGenre().contains("/MusicMp3/"));
        // Fetches the same URL directly with OkHttp; the saved file must match those bytes
        // exactly.
        Response served = new OkHttpClient().newCall(new Request.Builder().url(track.getUrlMp3()).build()).execute();
        assertArrayEquals(served.body().bytes(), Files.readAllBytes(Paths.get(saved.getGenre())));

        DataSource local = DataSource.toDataSource(saved.getGenre());
        // Media info is registered for the local path too, because the shadow player is now given
        // that path rather than the URL.
        ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(180_000, 0));
        ArrayList<TrackObject> tracks = new ArrayList<>();
        tracks.add(saved);
        AppUtils.playTrackQueue(activity, 0, tracks);
        waitFor(service::isPlaying);
        // Playing the saved track must use the local file as its data source.
        assertEquals(local, shadowOf(service.mediaPlayer).getDataSource());
    }
}
