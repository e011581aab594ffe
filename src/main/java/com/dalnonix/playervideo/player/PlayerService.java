/*
 * Runs a video player inside a WebView that sits in a system overlay window, and keeps it in step
 * with the rest of the app through broadcasts. Broadcasts, view clicks, drags on the window and
 * calls from the page's JavaScript all arrive here. They move a playlist index, send commands to
 * the page as javascript: URLs, and refresh the controls, the notification, the history table and
 * the shared settings. Page callbacks run on the WebView's own thread, so they are packed into
 * Messages and handled on the main thread, where the views are touched. onCreate must run
 * initPlayer first, because every other method uses the settings, window and views it creates;
 * stopVideo tears playback down and then either hides the window or stops the service.
 */
package com.dalnonix.playervideo.player;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonix.playervideo.MainActivity;
import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.VideoObject;
import com.dalnonix.playervideo.utils.HardwareReceiver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.DurationFormatter;
import unnamed.NotificationHelper2;
import unnamed.ThemeColors;
import unnamed.VideoDao;
import unnamed.WeakHandler;

/**
 * The service is itself the click, seek bar, touch and hardware-key listener for every view it
 * inflates, so all of those callbacks land on this one instance and share its fields.
 */
public class PlayerService extends Service
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener,
        HardwareReceiver.HardwareListener {
    /**
     * A touch whose down and up events are less than this many milliseconds apart counts as a tap
     * in onTouch. Because the field is static, every instance shares the value.
     */
    public static int clickDelayMs = 200; // 200ms click delay
    public View blackView, touchView;
    public WebView webView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public LinearLayout floatingView, rootLayout;
    /**
     * Size of the floating window in normal mode, in pixels. bindViews sets it first and
     * updateFloatingSize resets it from the size setting, and in both places the height comes from
     * AppUtils.getPlayerHeight applied to the width.
     */
    public int floatingWidth = 0, floatingHeight = 0;
    public LayoutInflater layoutInflater;
    public RelativeLayout topLayout, centerLayout, bottomLayout,
            containerLayout;
    public ImageView backButton, shuffleButton, repeatButton,
            prevButton, nextButton, playPauseButton, fullButton,
            lockButton;
    public SeekBar seekBar;
    public TextView currentTimeText, totalTimeText, titleText;
    /**
     * The initializer copies layoutParams while that field is still null. onTouch reassigns it to
     * layoutParams on every event, so during a drag it points at the same object and moving it
     * moves the real window.
     */
    public WindowManager.LayoutParams tempLayoutParams = layoutParams;
    // Set while the floating player is dragged onto the delete area
    public boolean floatingAtBottom = false;
    /**
     * Window position and raw finger position captured on ACTION_DOWN; each ACTION_MOVE adds the
     * finger's offset to the captured window position.
     */
    public int initialX, initialY;
    public float initialTouchX, initialTouchY;
    public DisplayMetrics displayMetrics;
    public VideoDao historyManager;
    public Context context;
    public boolean isFullScreen = false;
    /**
     * Returned from onBind. PlayerBinder declares no members, so a bound client receives only the
     * Binder itself.
     */
    public PlayerBinder binder = new PlayerBinder();
    /**
     * Set last in initPlayer; onConfigurationChanged skips the layout update until then, because
     * the views do not exist yet.
     */
    public boolean isInitialized = false;
    public Button qualityButton;
    // List of videos to play
    public ArrayList<VideoObject> playlist = new ArrayList<>();
    public ProgressBar progressBar;
    // Position of the current video in the playlist
    public int currentIndex = 0;
    /**
     * isPlaying mirrors the last state the page reported, through updatePlayState. isPlayerReady
     * becomes true when the page calls onPlayerReady and gates loadVideoIfReady.
     * isLockDialogShowing stops a second lock dialog from being built while one is open.
     */
    public boolean isPlaying = false, isPlayerReady
            = false, isLockDialogShowing = false;
    public AppSettings settings;
    public Random random = new Random();
    /**
     * Values stored through settings.setPlayerMode. INTENT_FLOAT_SHOW only leaves fullscreen when
     * getPlayerMode() is greater than normalMode.
     */
    public int normalMode = 0, fullscreenMode = 1;
    public VideoObject currentVideo = null;
    /**
     * The id most recently passed to loadPageVideo. onCurrentTimeChanged forwards times only while
     * this matches currentVideo's id.
     */
    public String currentVideoUrl = null;
    /**
     * Set on ACTION_DOWN; ACTION_UP compares against it to tell a tap from a drag.
     */
    public long lastTouchTime;
    /**
     * Toggled by the quality button, sent to the page by setPageQuality and shown by
     * updateQualityLabel.
     */
    public boolean isHdQuality = false;
    // Duration of the current video in ms, used as the seek bar maximum
    public int totalDuration = 1000;
    public boolean controlsVisible = true;
    /**
     * 5000 ms. Message 1 posted with this delay hides the fullscreen controls; callers remove any
     * pending message 1 first, so only one hide is ever queued.
     */
    public int controlsHideDelayMs = 5 * 1000;
    /**
     * True from playVideoAt until stopVideo. updateNotification does nothing while it is false, so
     * no notification is posted after playback stops.
     */
    public boolean isPlaybackActive = false;
    public NotificationHelper2 notificationHelper;
    // Set once playback was paused because the screen turned off
    public boolean lockedByScreenOff = false;
    public Thread sleepTimerThread;
    /**
     * Handles the integer what codes: 1 hides the controls, 4 plays the next video, 6 shows an
     * error toast and 9 handles page ready. A service is constructed on the main thread, so this
     * handler runs there.
     */
    public final Handler handler = new PlayerHandler(this);
    /**
     * Main-thread handler for messages built by postPlayerMessage from the JavaScript callbacks.
     * This lets the page's reports touch views and fields on the UI thread.
     */
    public final Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            Bundle data = message.getData();
            // The code is read from the bundle key "message1", not from Message.what, because
            // postPlayerMessage puts everything in the bundle.
            int what = data.getInt("message1");
            switch (what) {
                // Code 7 comes from onPlayerStateChanged, with the page's state value in "state";
                // each branch below only updates the UI, the notification or the playlist.
                case 7:
                    int state = data.getInt("state");
                    switch (state) {
                        case -1:
                            updatePlayState(false);
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            updatePlayState(false);
                            // This state also advances the playlist through playNextVideo, so
                            // playback moves on by itself under the repeat and shuffle rules.
                            playNextVideo();
                            break;
                        case 1:
                            // The playing state is shown only when settings.isPlaybackAllowed() is
                            // true; otherwise the page is told to stop, and it reports its next
                            // state back through this same path.
                            if (settings.isPlaybackAllowed()) {
                                updatePlayState(true);
                                progressBar.setVisibility(View.GONE);
                                updateNotification();
                            } else {
                                stopPageVideo();
                            }
                            break;
                        case 2:
                            updatePlayState(false);
                            progressBar.setVisibility(View.VISIBLE);
                            // Show notification if video is paused
                            updateNotification();
                            break;
                        case 3:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            updatePlayState(false);
                            break;
                    }
                    break;
                // Code 8 comes from onCurrentTimeChanged. "state" carries the current time and
                // "totaltime" the duration, both in milliseconds, and the seek bar maximum is
                // reset on each report.
                case 8:
                    // update seek bar on player
                    int cTime = data.getInt("state");
                    totalDuration = data.getInt("totaltime");
                    seekBar.setMax(totalDuration);
                    updateTimeDisplay(cTime);
                    // Repeats the time report so other screens can show the same position without
                    // their own connection to the page.
                    Intent intent = new Intent("action.videotube.podcast.INTENT_VIDEO_PLAYER_TIMER_UPDATE");
                    intent.putExtra("KEY_CURRENT_TIME", cTime);
                    intent.putExtra("KEY_TOTAL_TIME", totalDuration);
                    sendBroadcast(intent);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback; the
            // base version does nothing.
            return false;
        }
    });
    /**
     * Dispatches on the intent action. The filter is built in registerPlayerReceiver, and any
     * action in the filter that has no branch here is received and ignored.
     */
    public BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @SuppressLint("LongLogTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A list item was clicked: the playlist is replaced by the intent's list and playback
            // starts at the given position, which defaults to 0.
            if ("action.music.podcast.item.INTENT_ITEM_VIDEO_CLICKED_PLAY".equals(action)) {
                if (settings.isAppOpen()) {
                    settings.setPlayerShowing(true);
                }
                // Load the player page again if it has not reported ready yet
                if (!isPlayerReady) {
                    // If the page has not yet called onPlayerReady, the player HTML is loaded
                    // again. The video is then loaded later, through onPlayerReady, message 9 and
                    // reloadCurrentVideo, because loadVideoIfReady skips it for now.
                    reloadPlayerHtml();
                }
                if (getAppContext() != null) {
                    floatingView.setVisibility(View.VISIBLE);
                    playlist = intent
                            .getParcelableArrayListExtra("videoLists");
                    int position = intent.getIntExtra("videoPosition", 0);
                    // Start play video from the position in the list (when click to item video)
                    playVideoAt(position);
                    // Runs after playVideoAt so the window is sized for whichever mode is active
                    // when the video starts.
                    updateLayoutForMode();
                }
            } else if ("action.videotube.podcast.ACTION_MEDIA_BUFFERING_UPDATED".equals(action)) {
                int percent = intent.getIntExtra("percen", 0);
                updateBufferProgress(percent);
            } else if ("action.videotube.podcast.INTENT_FLOAT_SHOW".equals(action)) {
                // Leaves fullscreen only when the stored mode is above normal and the device is in
                // landscape, using the same steps as the back button in onClick; a locked screen
                // only shows a toast.
                if (settings.getPlayerMode() > normalMode && getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!isScreenLocked) {
                        broadcastFullScreen(false);
                        settings.setPlayerMode(normalMode);
                        isFullScreen = false;
                        settings.setPlayerExpanded(false);
                        sendBroadcast(new Intent(
                                "action.videotube.podcast.INTENT_CHANGE_STATUSBAR_COLOR"));
                        // The layout update and the ads broadcast run 100 ms later on this
                        // thread's looper rather than immediately.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                updateLayoutForMode();
                                sendBroadcast(new Intent("action.videotube.podcast.INTENT_SHOW_ADS_BACK_PLAYER"));
                            }
                        }, 100);

                    } else {
                        Toast.makeText(context, "In lock screen mode", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("action.videotube.podcast.ACTION_PLAY_NEXT_VIDEO".equals(action)) {
                playNextVideo();
            } else if ("action.videotube.podcast.ACTION_PLAY_BACK_VIDEO".equals(action)) {
                onPreviousClicked();
            } else if ("action.videotube.podcast.ACTION_PLAY_PAUSE_VIDEO".equals(action)) {
                togglePlayPause();
            } else if ("action.videotube.podcast.notification.play.pause".equals(action)) {
                togglePlayPause();
            } else if ("action.videotube.podcast.ACTION_NOTIFICATION_CLOSE".equals(action)) {
                // With the app open, stopVideo hides the window; otherwise it stops the service.
                // The empty VideoObject broadcast afterwards tells listeners that nothing is
                // playing.
                stopVideo(settings.isAppOpen());
                settings.setCurrentVideoId("");

                Intent currentVideoPlay = new Intent("action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING");
                currentVideoPlay.putExtra("videoObject", new VideoObject());
                sendBroadcast(currentVideoPlay);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // May pause playback and show the lock dialog, depending on the screen-off limit.
                checkPlayTimeLimit();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Clearing the flag makes the next updateNotification show the normal playback
                // notification again.
                lockedByScreenOff = false;
            } else if ("action.videotube.podcast.ACTION_SHOW_MESSAGE".equals(action)) {
                String show = intent.getStringExtra("show");
                String name = intent.getStringExtra("name");
                showToast(show + " " + name);
            } else if ("action.videotube.podcast.ACTION_MEDIA_WAITING_FOR_LOADING".equals(action)) {
                progressBar.setVisibility(View.VISIBLE);
            } else if ("action.videotube.podcast.ACTION_PLAY_THIS_POSITION".equals(action)) {
                // currentIndex is written before playVideoAt, which writes it again on success. If
                // the index falls just past either end and repeat-all is off, nothing plays and
                // currentIndex keeps the received value.
                currentIndex = intent.getIntExtra("videoPosition", 0);
                playVideoAt(currentIndex);
            } else if (action.equals("action.videotube.podcast.INTENT_SLEEP_TIMER_END")) {
                // Ends both the background sleep task and the one-second countdown ticks, through
                // the flags cleared in cancelSleepTimer.
                cancelSleepTimer();
            } else if (action.equals("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP")) {
                stopVideo(false);
            } else if (action.equals("action.videotube.podcast.INTENT_SLEEP_TIMER_START")) {
                beginSleepCountdown();
            } else if (action.equals("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE")) {
                applyColorStyle();
            } else if ("action.videotube.podcast.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE".equals(action)) {
                // Resumes only when the window was hidden for ads and a video is loaded; the flag
                // is cleared in every case.
                if (isHiddenForAds && currentVideo != null) {
                    playPageVideo();
                    floatingView.setVisibility(View.VISIBLE);
                }
                isHiddenForAds = false;
            } else if ("action.videotube.podcast.INTENT_HIDE_FLOATING_FOR_SHOW_ADS".equals(action)) {
                if (currentVideo != null) {
                    // Pauses only when a video is loaded, but the window is hidden and the flag
                    // set either way, so the matching show broadcast knows it should restore the
                    // window.
                    pausePageVideo();
                }
                isHiddenForAds = true;
                floatingView.setVisibility(View.GONE);
            } else if ("action.videotube.podcast.INTENT_PLAYER_SIZE_CHANGED".equals(action)) {
                updateLayoutForMode();
            } else if ("action.videotube.podcast.INTENT_SEEKBAR_TRACKING_UPDATE_TIME".equals(action)) {
                int cTime = intent.getIntExtra("cTime", 0);
                // The extra is in milliseconds; seekToMillis turns it into whole seconds for the
                // page.
                seekToMillis(cTime);
            } else if ("action.videotube.podcast.INTENT_CLOSE_PLAYER_VIDEO".equals(action)) {
                stopVideo(settings.isAppOpen());
            }

        }
    };
    /**
     * Set by the hide-for-ads broadcast and read, then cleared, by the show-after-ads broadcast.
     */
    public boolean isHiddenForAds = false;
    /**
     * Toggled by the lock button and checked before leaving fullscreen. stopVideo resets it, so
     * each new session starts unlocked.
     */
    public boolean isScreenLocked = false;
    // Set when the close button was pressed, so the sliding panel is hidden after the layout update
    public boolean isClosing = false;
    /**
     * Main-thread handler that carries the one-second sleep countdown ticks; beginSleepCountdown
     * and onDestroy clear it.
     */
    public final Handler delayHandler = new Handler();
    /**
     * Milliseconds left on the sleep countdown, lowered by 1000 on each tick.
     */
    public int remainingSleepMs = 0;
    /**
     * The background task that closes the app when it wakes; cancelSleepTimer flags and drops it.
     */
    public SleepTimerTask sleepTimerTask;
    /**
     * While true, each countdown tick posts the next one; once false, the next tick ends the
     * chain.
     */
    public boolean isSleepTimerActive = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and full share one branch. It only acts in landscape, and only when the screen
            // is not locked; in portrait a press does nothing.
            case R.id.btn_back_player:
            case R.id.btn_full_player:
                // Switch from fullscreen back to normal mode
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!isScreenLocked) {
                        broadcastFullScreen(false);
                        settings.setPlayerMode(normalMode);
                        isFullScreen = false;
                        settings.setPlayerExpanded(false);
                        sendBroadcast(new Intent(
                                "action.videotube.podcast.INTENT_CHANGE_STATUSBAR_COLOR"));
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                updateLayoutForMode();
                                sendBroadcast(new Intent("action.videotube.podcast.INTENT_SHOW_ADS_BACK_PLAYER"));
                            }
                        }, 100);

                    } else {
                        Toast.makeText(context, "In lock screen mode", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // isClosing makes the coming updateLayoutForMode post a second hide-sliding broadcast.
            // stopVideo(true) hides the window instead of stopping the service, and the mode is
            // then reset to normal the same way as leaving fullscreen.
            case R.id.btn_close_player:
                Log.e("PlayerService", "onClick()---> : btn_close_player");

                isClosing = true;
                sendBroadcast(new Intent(
                        "action.videotube.podcast.INTENT_STOP_VIDEO_PLAYING_AND_HIDE_SLIDING"));
                stopVideo(true);
                broadcastFullScreen(false);
                settings.setPlayerMode(normalMode);
                isFullScreen = false;
                settings.setPlayerExpanded(false);
                sendBroadcast(new Intent(
                        "action.videotube.podcast.INTENT_CHANGE_STATUSBAR_COLOR"));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        updateLayoutForMode();
                    }
                }, 100);
                break;
            case R.id.btn_lock_player:
                // Toggle the screen lock
                if (!isScreenLocked) {
                    isScreenLocked = true;
                    lockButton.setImageResource(R.drawable.ic_lock_on_active);
                } else {
                    isScreenLocked = false;
                    lockButton.setImageResource(R.drawable.ic_lock_off_normal);
                }
                break;
            case R.id.btn_next_player:
                playNextVideo();
                break;
            case R.id.btn_pause_play_player:
                togglePlayPause();
                break;
            case R.id.btn_prev_player:
                onPreviousClicked();
                break;
            case R.id.btn_quality:
                // Flips between the two labels and sends the new flag to the page at once.
                if (isHdQuality) {
                    qualityButton.setText("SD");
                    isHdQuality = false;
                } else {
                    qualityButton.setText("HD");
                    isHdQuality = true;
                }
                setPageQuality(isHdQuality);
                break;
            case R.id.btn_repeat:
                // Restarts the 3-second auto-hide so the controls stay up briefly after the tap.
                // toggleRepeatMode cycles 0, 1, 2 and back to 0.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3 * 1000);
                toggleRepeatMode();
                break;
            case R.id.btn_shuffle:
                // Same 3-second restart of the auto-hide before the shuffle setting is flipped.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3 * 1000);
                toggleShuffle();
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes fullscreen between its landscape and portrait layouts, so the window is
        // resized whenever the configuration changes after init.
        if (isInitialized) {
            updateLayoutForMode();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopVideo(false) runs while the views still exist; it needs the window manager and the
        // floating view, so it must come before removeView.
        stopVideo(false);
        // Ends the sleep countdown's one-second ticks.
        delayHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and failures are only logged.
        try {
            if (playerReceiver != null) {
                unregisterReceiver(playerReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floatingView != null) {
            // The overlay was added to the window manager in initFloatingWindow and must be
            // removed explicitly, or it would stay on screen after the service ends.
            windowManager.removeView(floatingView);
        }
        stopService(new Intent(this, ServiceFloating.class));
        settings.setPlayerShowing(false);
        cancelNotification();
        // Setting the field to null after unregistering means initHardwareReceiver would create
        // and register a fresh receiver.
        hardwareReceiver.unregister();
        hardwareReceiver = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek bar progress is in milliseconds, because its maximum is totalDuration; the page is
        // asked to seek and the spinner shows until the page reports a new state.
        if (seekBar.getId() == R.id.seekbar_player) {
            currentTimeText.setText(DurationFormatter.formatTime(seekBar
                    .getProgress()));
            seekToMillis(seekBar.getProgress());
            this.seekBar.setProgress(seekBar.getProgress());
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both names now refer to one params object, so changing x and y here moves the real
        // window.
        tempLayoutParams = layoutParams;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                // get current time
                if (!isFullScreen) {
                    // In floating mode the delete target is shown for as long as a finger is down.
                    sendBroadcast(new Intent(
                            "action.videotube.podcast.INTENT_SHOW_DELETE_FLOATING"));
                }
                initialX = tempLayoutParams.x;
                initialY = tempLayoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isFullScreen) {
                    sendBroadcast(new Intent(
                            "action.videotube.podcast.INTENT_HIDDEN_DELETE_FLOATING"));
                    // Releasing over the delete area closes playback the same way as the
                    // notification's close action, then clears the flag.
                    if (floatingAtBottom) {
                        // Close video
                        stopVideo(settings.isAppOpen());
                        settings.setCurrentVideoId("");
                        Intent currentVideoPlay = new Intent("action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING");
                        currentVideoPlay.putExtra("videoObject", new VideoObject());
                        sendBroadcast(currentVideoPlay);
                        floatingAtBottom = false;
                    }
                }
                if (!isFullScreen) {
                    // Tap test, for example: down at t, up at t+150 → 150 < 200, so it is a tap.
                    // With the app open it only broadcasts fullscreen; otherwise it marks the
                    // player expanded and launches MainActivity.
                    if ((System.currentTimeMillis() - lastTouchTime) < clickDelayMs) {
                        if (settings.isAppOpen()) {
                            isFullScreen = true;
                            broadcastFullScreen(isFullScreen);
                        } else {
                            settings.setPlayerExpanded(true);
                            sendBroadcast(new Intent(
                                    "action.videotube.podcast.INTENT_CHANGE_STATUSBAR_COLOR"));
                            openMainActivity();
                        }
                    }
                } else {
                    // In fullscreen every release toggles the controls, with no tap-time check, so
                    // the end of a drag also toggles them.
                    if (!controlsVisible) {
                        showControls();
                    } else {
                        hideControls();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // New position = start position + finger offset. For example, initialX 40 and a
                // finger moved from 300 to 360 gives x = 100.
                tempLayoutParams.x = initialX
                        + (int) (event.getRawX() - initialTouchX);
                tempLayoutParams.y = initialY
                        + (int) (event.getRawY() - initialTouchY);
                windowManager.updateViewLayout(floatingView,
                        tempLayoutParams);
                // centerY is half the screen height minus half the view's height. For example,
                // heightPixels 1920 and a view height of 400 give 760; with xdpi 320, dpToPx(80)
                // is 160, so any y of 600 or more counts as the delete area.
                int centerY = displayMetrics.heightPixels / 2 - v.getHeight() / 2;
                if (tempLayoutParams.y > 0
                        && tempLayoutParams.y >= centerY - dpToPx(100 - 20)) {
                    // The stored y is clamped to centerY only after updateViewLayout has already
                    // run with the unclamped value.
                    tempLayoutParams.y = centerY;
                    if (!isFullScreen) {
                        sendBroadcast(new Intent(
                                "action.videotube.podcast.INTENT_MOVE_TO_FLOATING_BOTTOM"));
                        floatingAtBottom = true;
                    }

                    return false;
                } else if (tempLayoutParams.y > 0 && tempLayoutParams.y < centerY - dpToPx(100 - 20) && !isFullScreen) {
                    sendBroadcast(new Intent(
                            "action.videotube.podcast.INTENT_REMOVE_TO_FLOATING_BOTTOM"));
                    floatingAtBottom = false;

                    return false;
                }

                break;
        }
        return false;
    }

    /**
     * Only the flag stops the background task; it still sleeps out its time but sends nothing.
     * Clearing isSleepTimerActive ends the countdown ticks at their next run.
     */
    public void cancelSleepTimer() {
        if (sleepTimerTask != null) {
            sleepTimerTask.setCancelled(true);
            sleepTimerTask = null;
            isSleepTimerActive = false;
        }
    }

    /**
     * When the screen turns off while playing and screen-off playback is not allowed,
     * shows the lock dialog and pauses the video.
     */
    public final void checkPlayTimeLimit() {
        // A limit of zero or below means playback may not go on with the screen off. The flag is
        // set before updateNotification so the lock notification is chosen.
        if (settings.getScreenOffPlayLimit() <= 0) {
            if (isPlaying) {
                lockedByScreenOff = true;
                showLockScreenDialog();
                pausePageVideo();
                updateNotification();
            }
        }
    }

    @Override
    public void onHomeKeyPressed() {
        // Both branches return to normal mode. setAppOpen(true) comes first, so
        // stopVideo(settings.isAppOpen()) hides the window rather than stopping the service; the
        // app is marked closed at the end.
        if (settings.getBackgroundPlayLimit() <= 0) {
            settings.setAppOpen(true);
            settings.setPlayerMode(normalMode);
            isFullScreen = false;
            settings.setPlayerExpanded(false);
            sendBroadcast(new Intent(
                    "action.videotube.podcast.INTENT_CHANGE_STATUSBAR_COLOR"));
            updateLayoutForMode();
            stopVideo(settings.isAppOpen());
        } else {
            settings.setAppOpen(true);
            settings.setPlayerMode(normalMode);
            isFullScreen = false;
            settings.setPlayerExpanded(false);
            sendBroadcast(new Intent(
                    "action.videotube.podcast.INTENT_CHANGE_STATUSBAR_COLOR"));
            updateLayoutForMode();
        }
        settings.setAppOpen(false);
    }

    @Override
    public void onRecentAppsPressed() {

    }

    public void pausePageVideo() {
        // Calls the page's pauseVideo function. The new state comes back through
        // onPlayerStateChanged, which is what updates isPlaying.
        webView.loadUrl("javascript:pauseVideo();");
    }

    public void playPageVideo() {
        webView.loadUrl("javascript:playVideo();");
    }

    // Play next video or first video
    public final void playNextVideo() {
        advanceToNext();
    }

    /**
     * Repeat-one replays the same index and shuffle picks a random index in range; otherwise the
     * index moves up by one. Past the end, playVideoAt wraps to 0 only under repeat-all. A null or
     * empty list does nothing.
     */
    public void advanceToNext() {
        if (playlist != null && playlist.size() > 0) {
            if (settings.getRepeatMode() == 1) {
                playVideoAt(currentIndex);
            } else if (settings.isShuffleEnabled()) {
                currentIndex = random.nextInt(playlist.size());
                playVideoAt(currentIndex);
            } else {
                playVideoAt(currentIndex + 1);
            }
        }

    }

    // Play/Pause video
    public void togglePlayPause() {
        // Chooses from isPlaying, which holds the last state the page reported, not the last
        // command sent.
        if (isPlaying) {
            pausePageVideo();
        } else {
            playPageVideo();
        }
    }

    // PLay previous video or to last video
    public void playPreviousVideo() {
        // Mirrors advanceToNext, stepping down instead. An index of -1 wraps to the last item only
        // under repeat-all.
        if (playlist != null && playlist.size() > 0) {
            if (settings.getRepeatMode() == 1) {
                playVideoAt(currentIndex);
            } else if (settings.isShuffleEnabled()) {
                currentIndex = random.nextInt(playlist.size());
                playVideoAt(currentIndex);
            } else {
                playVideoAt(currentIndex - 1);
            }
        }
    }

    public final void reloadCurrentVideo() {
        // Loads only when the current video has a non-empty id; called from message 9 once the
        // page is ready.
        if (getCurrentVideoOrEmpty() != null
                && !TextUtils.isEmpty(getCurrentVideoOrEmpty().getVideoId())) {
            loadPageVideo(getCurrentVideoOrEmpty().getVideoId());
        }

    }

    public final void loadVideoIfReady() {
        // The page's current video is stopped before the new one loads. While the page is not
        // ready nothing happens here, and onPlayerReady loads the video later through
        // reloadCurrentVideo.
        if (isPlayerReady) {
            clearPlaybackState();
            if (currentVideo != null) {
                loadPageVideo(currentVideo.getVideoId());
            }
        }
    }

    /**
     * Called once from initPlayer, after the views and settings exist; onDestroy unregisters it.
     */
    public void registerPlayerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.ACTION_MEDIA_READY_TO_PLAY");
        intentFilter.addAction("action.videotube.podcast.ACTION_MEDIA_WAITING_FOR_LOADING");
        intentFilter.addAction("action.videotube.podcast.ACTION_UPDATE_SEEKBAR");
        intentFilter.addAction("action.videotube.podcast.ACTION_MEDIA_BUFFERING_UPDATED");
        intentFilter.addAction("action.music.podcast.item.INTENT_ITEM_VIDEO_CLICKED_PLAY");
        intentFilter.addAction("action.videotube.podcast.INTENT_FLOAT_SHOW");
        intentFilter.addAction("action.videotube.podcast.ACTION_PLAY_NEXT_VIDEO");
        intentFilter.addAction("action.videotube.podcast.ACTION_PLAY_BACK_VIDEO");
        intentFilter.addAction("action.videotube.podcast.notification.play.pause");
        intentFilter.addAction("action.videotube.podcast.ACTION_NOTIFICATION_CLOSE");
        intentFilter.addAction("action.videotube.podcast.ACTION_SHOW_MESSAGE");
        intentFilter.addAction("action.videotube.podcast.INTENT_VOLUME_CHANGE");
        intentFilter.addAction("action.videotube.podcast.ACTION_PLAY_THIS_POSITION");
        intentFilter.addAction("action.videotube.podcast.INTENT_SLEEP_TIMER_END");
        intentFilter.addAction("action.videotube.podcast.INTENT_SLEEP_TIMER_START");
        intentFilter.addAction("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP");
        intentFilter.addAction("action.videotube.podcast.INTENT_PLAYER_SIZE_CHANGED");
        intentFilter.addAction("action.videotube.podcast.INTENT_CHANGE_COLOR_STYLE");
        intentFilter.addAction("action.videotube.podcast.ACTION_REFRESH_FAVORITE");
        intentFilter.addAction("action.videotube.podcast.INTENT_HIDE_FLOATING_FOR_SHOW_ADS");
        intentFilter.addAction("action.videotube.podcast.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE");
        intentFilter.addAction("action.videotube.podcast.ACTION_PLAY_PAUSE_VIDEO");
        intentFilter.addAction("action.videotube.podcast.INTENT_CLOSE_PLAYER_VIDEO");
        intentFilter.addAction("action.videotube.podcast.INTENT_SEEKBAR_TRACKING_UPDATE_TIME");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(playerReceiver, intentFilter);
    }

    public void stopPageVideo() {
        webView.loadUrl("javascript:stopVideo();");
    }

    public void cancelNotification() {
        notificationHelper.cancelNotification();
    }

    /**
     * Static nested handler whose get() supplies the service; when it returns null the message is
     * dropped.
     */
    public static class PlayerHandler extends WeakHandler<PlayerService> {

        public PlayerHandler(PlayerService owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerService service = get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    service.hideControls();
                    break;
                case 4:
                    service.playNextVideo();
                    break;
                case 5:
                    break;
                case 6:
                    Toast.makeText(
                            service.context,
                            "Video error. Player will auto play next video!",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    // Player page is ready: hide the black cover and load the current video
                    service.blackView.setVisibility(View.GONE);
                    service.reloadCurrentVideo();
                    break;

            }
        }
    }

    /**
     * Initializes the service: helpers and settings, the floating window
     * with the web view, and the broadcast receiver.
     */
    public final void initPlayer() {
        // The order matters: settings and helpers come first, then the window and views, and the
        // receiver last. This way no broadcast reaches playerReceiver before the fields it uses
        // are set.
        context = getApplicationContext();
        initServices();
        initFloatingWindow();
        registerPlayerReceiver();
        isInitialized = true;
    }

    /**
     * Creates the helpers and settings and registers the hardware key receiver.
     */
    public final void initServices() {
        notificationHelper = new NotificationHelper2(this);
        settings = new AppSettings(this);
        historyManager = new VideoDao(this);
        // Clears the stored current video id so a value left by an earlier run is not treated as
        // playing.
        settings.setCurrentVideoId("");
        initHardwareReceiver();
    }

    /**
     * We configure the floating window for the player view here.
     */
    public final void initFloatingWindow() {
        /* create layout floatingView */
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager.LayoutParams params;
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows, so the type
        // is picked by SDK level; the flags are the same in both branches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);
        }
        layoutParams = params;
        floatingView = (LinearLayout) layoutInflater.inflate(R.layout.player_layout, null);
        rootLayout = floatingView.findViewById(
                R.id.layout_root_player);
        rootLayout.setOnClickListener(this);
        // The window is added hidden; the item-click broadcast makes it visible once a video is
        // chosen.
        floatingView.setVisibility(View.GONE);
        windowManager.addView(floatingView, layoutParams);
        // Views are found after addView, inside the inflated layout that is now attached to the
        // window.
        bindViews(floatingView);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Hides the fullscreen controls with a slide animation.
     */
    public void hideControls() {
        // The flag is set before the checks. The slide-out animations run only for layouts that
        // are still visible, so a second call does nothing more.
        controlsVisible = false;
        if (centerLayout.getVisibility() == View.VISIBLE) {
            centerLayout.setVisibility(View.GONE);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
            Animation down = AnimationUtils.loadAnimation(this, R.anim.slide_out_top_to_bottom);
            down.setDuration(300);
            bottomLayout.setAnimation(down);
            bottomLayout.animate();

        }
        if (topLayout.getVisibility() == View.VISIBLE) {
            topLayout.setVisibility(View.GONE);
            Animation up = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_to_top);
            up.setDuration(300);
            topLayout.setAnimation(up);
            topLayout.animate();
        }
    }

    /**
     * Does nothing unless playback is active. lockedByScreenOff picks the lock notification;
     * otherwise isPlaying picks between the two forms of the playback notification.
     */
    public void updateNotification() {
        if (isPlaybackActive) {
            if (!lockedByScreenOff) {
                if (isPlaying) {
                    showPlaybackNotification(true);
                } else {
                    showPlaybackNotification(false);
                }
            } else {
                showLockScreenNotification();
            }
        }
    }

    public final void showPlaybackNotification(boolean playbackControl) {
        // Passes the current video, or an empty one, with the playback-control flag, and false as
        // the third flag where the lock notification passes true.
        notificationHelper.loadIconAndNotify(getCurrentVideoOrEmpty(), playbackControl, false);
    }

    public void showLockScreenNotification() {
        notificationHelper.loadIconAndNotify(getCurrentVideoOrEmpty(), true, true);
    }

    /**
     * The earlier task is cancelled and pending ticks cleared before starting, so two countdowns
     * never overlap. The background task starts only for more than 1000 ms; for example, 600000 ms
     * sleeps ten minutes, then broadcasts INTENT_SLEEP_TIMER_CLOSE_APP.
     */
    public final void beginSleepCountdown() {
        if (sleepTimerTask != null) {
            sleepTimerTask.setCancelled(true);
            sleepTimerTask = null;
        }
        delayHandler.removeCallbacksAndMessages(null);
        isSleepTimerActive = true;
        startSleepCountdown();
        int timerMs = settings.getSleepTimerMillis();
        if (timerMs > 1000) {
            sleepTimerTask = new SleepTimerTask(timerMs);
            sleepTimerThread = new Thread(sleepTimerTask);
            sleepTimerThread.start();
        }
    }

    public void stopPlayerService() {
        clearPlaybackState();
        // The page video is stopped before stopSelf, so playback ends before the service is
        // destroyed.
        stopSelf();
    }

    public void stopPlayback() {
        clearPlaybackState();
    }

    public final void startSleepCountdown() {
        // Each tick subtracts 1000 and writes the remainder back through scheduleSleepTimer. For
        // example, 3000 ticks to 2000 and then 1000; from 0 downward nothing is saved or
        // broadcast, but ticks continue until isSleepTimerActive is cleared.
        remainingSleepMs = settings.getSleepTimerMillis();
        Toast.makeText(getApplicationContext(), "The app will auto close in about " + getMinutesFromMillis(remainingSleepMs) + " minutes from now!", Toast.LENGTH_SHORT).show();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSleepTimerActive) {
                    remainingSleepMs -= 1000;
                    scheduleSleepTimer(remainingSleepMs);
                    delayHandler.postDelayed(this, 1000);
                } else {
                    // Nothing further is posted in this branch, so the chain stops; the remaining
                    // time is published one last time.
                    delayHandler.removeCallbacks(this);
                    scheduleSleepTimer(remainingSleepMs);
                }
            }
        }, 1000);
    }

    public int getMinutesFromMillis(int millis) {
        // Integer division truncates: 119999 ms gives 1 minute.
        return millis / 60000;
    }

    public void clearPlaybackState() {
        stopPageVideo();
    }

    public void recordHistory() {
        // Stores the running history counter in the video's dislike-count field before saving. The
        // counter is incremented after each save, so each recorded play gets the next value.
        getCurrentVideoOrEmpty().setDislikeCount(settings.getHistoryCounter());
        // An existing id is updated rather than inserted again, so the history table holds one row
        // per video id.
        if (historyManager.exists(getCurrentVideoOrEmpty().getVideoId())) {
            historyManager.updateHistory(getCurrentVideoOrEmpty());
        } else {
            historyManager.insert(getCurrentVideoOrEmpty());
        }
        settings.setHistoryCounter(settings.getHistoryCounter() + 1);
        sendBroadcast(new Intent("action.videotube.podcast.ACTION_REFRESH_HISTORY"));
    }

    /**
     * Web view client that keeps every navigation inside the player web view.
     */
    public class PlayerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in the same view, and returning true stops the system
            // from handling the URL elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Callbacks exposed to the player page's JavaScript as "PlayerJavaInterface".
     */
    public class PlayerJsInterface {
        /**
         * The argument is ignored; every method uses the enclosing service instance directly.
         */
        public PlayerJsInterface(PlayerService ctx) {
        }

        @JavascriptInterface
        public void onPlayerReady() {
            // The flag is set before message 9 is posted, so loadVideoIfReady and the item-click
            // path see the page as ready from then on.
            isPlayerReady = true;
            handler.sendEmptyMessage(9);
        }

        @JavascriptInterface
        public boolean isPreKitKat() {
            // Lets the page ask whether the device runs an SDK level below KitKat.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        }

        @JavascriptInterface
        public void onSizeScreen(int width, int height) {

        }

        @JavascriptInterface
        public void onPlayerStateChanged(int state) {
            // Runs on the WebView's JavaScript thread, so the state is posted to messageHandler
            // instead of touching views here.
            postPlayerMessage(7, state, 0);
        }

        @JavascriptInterface
        public void onPlayerError(String cause) {
        }

        @JavascriptInterface
        public void onCurrentTimeChanged(long cTime, long totalTime) {
            // The page may still report after stopVideo has cleared the video.
            VideoObject video = currentVideo;
            // Reads the field once into a local, so a stopVideo on the main thread that nulls it
            // cannot happen between the null check and the id comparison.
            if (video != null && video.getVideoId().equals(currentVideoUrl)) {
                if (cTime > 0) {
                    // Seconds become milliseconds, e.g. 12 and 300 become 12000 and 300000; a
                    // report of 0 seconds is not forwarded.
                    postPlayerMessage(8, (int) cTime * 1000, (int) totalTime * 1000);

                }
            }

        }
    }

    /**
     * Chrome client that supplies a blank default video poster.
     */
    public class PlayerChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap result = null;
            try {
                result = super.getDefaultVideoPoster();
            } catch (Exception ignored) {
            }
            if (result == null) {
                // When the platform poster is null or throws, a 2×1 RGB_565 bitmap is returned
                // instead.
                result = Bitmap.createBitmap(2, 1, Bitmap.Config.RGB_565);
            }
            return result;
        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * Returns the current video, or a new empty VideoObject when the
     * playlist has no video at the current position.
     */
    public VideoObject getCurrentVideoOrEmpty() {
        // A new empty VideoObject is returned for a null or empty playlist, or an index at or past
        // its end. Otherwise the currentVideo field is returned as it stands, which stopVideo sets
        // to null; reloadCurrentVideo checks for that.
        if (playlist == null || playlist.size() <= 0 || currentIndex >= playlist.size()) {
            return new VideoObject();
        } else {
            return currentVideo;
        }
    }

    /* Changes the size of the floating window. */
    public final void resizeWindow(int width, int height) {
        // Writes into the shared layoutParams, so later drags and stopVideo carry the new size.
        layoutParams.width = width;
        layoutParams.height = height;
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    public final void openMainActivity() {
        // Does nothing while the app is open. Otherwise MainActivity is launched like a launcher
        // start, sent through a PendingIntent from the service context.
        if (settings.isAppOpen()) {
            return;
        }
        PendingIntent pi;
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        pi = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public final void broadcastFullScreen(boolean full) {
        Intent intent = new Intent("action.videotube.podcast.INTENT_CHANGE_FULL_SCREEN");
        intent.putExtra("full", full);
        sendBroadcast(intent);
    }

    public final void broadcastScreenState(boolean isScreen) {
        Intent intent = new Intent("action.videotube.podcast.INTENT_IS_SCREEN");
        intent.putExtra("isScreen", isScreen);
        sendBroadcast(intent);
    }

    /**
     * Sizes the window from isFullScreen and orientation. Fullscreen landscape fills the screen
     * and shows the controls; fullscreen portrait leaves out the status bar and sizes the
     * container from the width; normal mode wraps the content and sizes the root to the floating
     * size.
     */
    public final void updateLayoutForMode() {
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

        LinearLayout.LayoutParams videoContainerLp = (LinearLayout.LayoutParams) rootLayout
                .getLayoutParams();
        int videoHeight = displayMetrics.heightPixels;
        int videoWidth = displayMetrics.widthPixels;
        // Listeners learn the mode before the layout changes.
        broadcastScreenState(isFullScreen);
        if (isFullScreen) {
            // Only the fullscreen branch is guarded; any exception there is logged and the rest of
            // the method still runs.
            try {
                videoContainerLp.width = WindowManager.LayoutParams.MATCH_PARENT;
                videoContainerLp.height = WindowManager.LayoutParams.MATCH_PARENT;
                videoContainerLp.setMargins(0, 0, 0, 0);
                settings.setPlayerMode(fullscreenMode);
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    showControls();
                    resizeWindow(videoWidth, videoHeight);
                    handler.removeMessages(1);
                    // Starts the auto-hide for the controls just shown, replacing any hide already
                    // pending.
                    handler.sendEmptyMessageDelayed(1, controlsHideDelayMs);
                    ViewGroup.LayoutParams container = containerLayout
                            .getLayoutParams();
                    container.height = WindowManager.LayoutParams.MATCH_PARENT;
                    container.width = WindowManager.LayoutParams.MATCH_PARENT;
                    containerLayout.setLayoutParams(container);
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    hideControls();
                    resizeWindow(videoWidth,
                            videoHeight - (AppUtils.getStatusBarHeight(getAppContext())));
                    ViewGroup.LayoutParams container = containerLayout
                            .getLayoutParams();
                    container.height = AppUtils.getPlayerHeight(videoWidth);
                    container.width = WindowManager.LayoutParams.MATCH_PARENT;
                    containerLayout.setLayoutParams(container);
                    titleText.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideControls();
            settings.setPlayerMode(normalMode);
            resizeWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Set again after hideControls and the pending hide is removed, so no delayed message
            // 1 arrives after leaving fullscreen.
            controlsVisible = false;
            handler.removeMessages(1);
            topLayout.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            ViewGroup.LayoutParams container = containerLayout
                    .getLayoutParams();
            container.height = WindowManager.LayoutParams.MATCH_PARENT;
            container.width = WindowManager.LayoutParams.MATCH_PARENT;
            containerLayout.setLayoutParams(container);
            // Rereads the size setting first, so a size change takes effect the next time normal
            // mode is laid out.
            updateFloatingSize();
            // New LinearLayout params replace the root's params at the floating width and height.
            videoContainerLp = new LinearLayout.LayoutParams(
                    floatingWidth,
                    floatingHeight);
            rootLayout.setLayoutParams(videoContainerLp);
        }

        // Cleared before posting, so the extra hide-sliding broadcast follows only the close
        // button, once.
        if (isClosing) {
            isClosing = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendBroadcast(new Intent(
                            "action.videotube.podcast.INTENT_STOP_VIDEO_PLAYING_AND_HIDE_SLIDING"));
                }
            }, 500);
        }
    }

    public final void initHardwareReceiver() {
        // Guarded by null, so the receiver is created and registered at most once until onDestroy
        // clears it.
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    public final void bindViews(View floatingView) {
        floatingView.findViewById(R.id.view_root);
        blackView = floatingView.findViewById(R.id.view_black);
        containerLayout = floatingView.findViewById(R.id.containerPlayer);
        progressBar = floatingView.findViewById(R.id.progressBarPlayer);
        // The spinner stays visible until the page first reports a playing state.
        progressBar.setVisibility(View.VISIBLE);
        centerLayout = floatingView.findViewById(R.id.layout_center_player);
        centerLayout.setVisibility(View.GONE);
        topLayout = floatingView.findViewById(R.id.layout_top_player);
        bottomLayout = floatingView.findViewById(R.id.layout_bottom_player);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        backButton = floatingView.findViewById(R.id.btn_back_player);
        backButton.setOnClickListener(this);
        shuffleButton = floatingView.findViewById(R.id.btn_shuffle);
        shuffleButton.setOnClickListener(this);
        repeatButton = floatingView.findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);
        prevButton = floatingView.findViewById(R.id.btn_prev_player);
        prevButton.setOnClickListener(this);

        nextButton = floatingView.findViewById(R.id.btn_next_player);
        nextButton.setOnClickListener(this);
        playPauseButton = floatingView.findViewById(R.id.btn_pause_play_player);
        playPauseButton.setOnClickListener(this);
        fullButton = floatingView.findViewById(R.id.btn_full_player);
        fullButton.setOnClickListener(this);
        lockButton = floatingView.findViewById(R.id.btn_lock_player);
        lockButton.setOnClickListener(this);
        qualityButton = floatingView.findViewById(R.id.btn_quality);
        qualityButton.setOnClickListener(this);
        floatingView.findViewById(R.id.btn_close_player).setOnClickListener(this);
        seekBar = floatingView.findViewById(R.id.seekbar_player);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = floatingView.findViewById(R.id.txt_current_time);
        totalTimeText = floatingView.findViewById(R.id.txt_total_time);
        titleText = floatingView.findViewById(R.id.txt_title_landscape);
        // The starting size uses the standard width resource; updateFloatingSize later applies the
        // user's size setting.
        floatingWidth = getResources().getDimensionPixelSize(R.dimen.floating_drag_width);
        floatingHeight = AppUtils.getPlayerHeight(floatingWidth);
        setupWebView(floatingView);
    }

    /**
     * This method has 3 primary jobs: <br>
     * <ul>
     * <li>Enable JavaScript</li>
     * <li>Find {@code webView} and {@code touchView} in layout</li>
     * <li>Enable {@code LayerType.HARDWARE} on webView</li>
     * </ul>
     *
     * @param view the floating view that contains the web view and touch view
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public final void setupWebView(View view) {
        this.touchView = view.findViewById(R.id.viewTouch);
        this.webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the page fetch its resources fresh each time rather than from the
        // WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Without this, the page's play calls would need a user tap before media could start.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new PlayerWebViewClient());
        // The page reaches PlayerJsInterface under the name "PlayerJavaInterface"; from API 17
        // only methods marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(new PlayerJsInterface(this), "PlayerJavaInterface");
        webView.setWebChromeClient(new PlayerChromeClient());
        touchView.setOnClickListener(this);
        // onTouch returns false, so the click listener also receives taps, but onClick has no
        // branch for this view, so the touch listener does the work.
        touchView.setOnTouchListener(this);
    }

    /**
     * Wrap rules, for example with 5 items: index -1 under repeat-all plays 4, and index 5 plays
     * 0. In any other mode both cases return without playing.
     */
    public void playVideoAt(final int index) {
        if (index < 0) {
            if (settings.getRepeatMode() == 2) {
                currentIndex = playlist.size() - 1;
                playVideoAt(currentIndex);
            }
            return;
        }
        if (index == playlist.size()) {
            if (settings.getRepeatMode() == 2) {
                currentIndex = 0;
                playVideoAt(currentIndex);
            }
            return;
        }
        // currentVideo must be set before startVideo, which reads its title and id.
        currentVideo = playlist.get(index);
        currentIndex = index;

        // Start video changed (next/prev)
        startVideo();
        // Loads the page video only if the page is ready; otherwise onPlayerReady does it later.
        loadVideoIfReady();
        // Marked active before updateNotification, which posts nothing while inactive.
        isPlaybackActive = true;
        updateNotification();

    }

    public void loadPageVideo(String videoId) {
        // Recorded before the load so onCurrentTimeChanged accepts times for this id only.
        currentVideoUrl = videoId;
        webView.loadUrl(String.format(Locale.US, "javascript:loadVideo(%s);", toJsStringLiteral(videoId)));
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9') || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * @param seconds refers to the seconds we want to seekTo to.
     */
    public void seekPageTo(int seconds) {
        // Takes whole seconds; the page's seekTo receives an integer.
        webView.loadUrl(String.format(Locale.US, "javascript:seekTo(%d)", seconds));
    }

    public void setPageQuality(boolean highRes) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Passes the screen width and the HD flag to the page's setQuality function.
        webView.loadUrl(String.format(Locale.US, "javascript:setQuality(\"%s\", %b);",
                width, highRes));
    }

    public final void reloadPlayerHtml() {
        // Loads the HTML read from the raw resource against a fixed https base URL, so the page's
        // relative and origin-dependent requests resolve against that origin.
        webView.loadDataWithBaseURL("https://www.youtube.com", readPlayerHtml(), "text/html", "utf-8", null);
    }

    public final void updateBufferProgress(int percentage) {
        // Buffered = total × percent / 100; for example, 300000 × 40 / 100 = 120000 ms, drawn as
        // secondary progress.
        int buffed = totalDuration * percentage / 100;
        seekBar.setSecondaryProgress(buffed);
    }

    public final void updateControlIcons() {
        // Repeat mode 2 and 1 each get their own selected icon in the theme's accent colour; mode
        // 0 and shuffle off use a fixed colour.
        ThemeColors themeColors = settings.getThemeColors();
        if (settings.isShuffleEnabled()) {
            shuffleButton
                    .setImageResource(R.drawable.ic_shuffle_selected);
            shuffleButton.setColorFilter(themeColors.getAccentColor());
        } else {
            shuffleButton.setImageResource(R.drawable.ic_shuffle);
            shuffleButton.setColorFilter(0xFFA9A9A9);
        }
        if (settings.getRepeatMode() == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_selected);
            repeatButton.setColorFilter(themeColors.getAccentColor());
        } else {
            if (settings.getRepeatMode() == 1) {
                repeatButton.setImageResource(R.drawable.ic_repeat_selected_one);
                repeatButton.setColorFilter(themeColors.getAccentColor());
            } else {
                repeatButton.setImageResource(R.drawable.ic_repeat);
                repeatButton.setColorFilter(0xFFA9A9A9);
            }
        }
    }

    public final void updatePlayPauseIcon() {
        if (!isPlaying) {
            playPauseButton.setImageResource(R.drawable.ic_play);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateQualityLabel() {
        if (isHdQuality) {
            qualityButton.setText("HD");
        } else {
            qualityButton.setText("SD");
        }
    }

    public void showControls() {
        // Does nothing outside landscape. Otherwise it shows all three control layouts with
        // slide-in animations and restarts the 5-second auto-hide.
        if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controlsVisible = true;
            centerLayout.setVisibility(View.VISIBLE);


            bottomLayout.setVisibility(View.VISIBLE);

            Animation up = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
            up.setDuration(300);
            bottomLayout.setAnimation(up);
            bottomLayout.animate();
            up.start();
            topLayout.setVisibility(View.VISIBLE);
            Animation down = AnimationUtils.loadAnimation(this, R.anim.slide_in_top_to_bottom);
            down.setDuration(300);
            topLayout.setAnimation(down);
            topLayout.animate();
            down.start();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, controlsHideDelayMs);
        }
    }

    // Repeat modes: 0 off, 1 repeat one, 2 repeat all
    public final void toggleRepeatMode() {
        // Cycles the repeat setting 2 → 0, 1 → 2, and any other value → 1, then refreshes the
        // icons.
        if (settings.getRepeatMode() == 2) {

            settings.setRepeatMode(0);
        } else {
            if (settings.getRepeatMode() == 1) {
                settings.setRepeatMode(2);
            } else {
                settings.setRepeatMode(1);
            }
        }
        updateControlIcons();
    }

    public final void toggleShuffle() {
        // Flips the stored shuffle flag; advanceToNext and playPreviousVideo read it on their next
        // call.
        if (settings.isShuffleEnabled()) {
            settings.setShuffleEnabled(false);
        } else {
            settings.setShuffleEnabled(true);
        }

        updateControlIcons();
    }

    /**
     * Refreshes colours, history, labels and the stored id, and tells listeners which video is
     * playing. In landscape the controls auto-hide after 5 s; in portrait any pending hide is
     * dropped.
     */
    public final void startVideo() {
        applyColorStyle();
        recordHistory();
        updateQualityLabel();
        settings.setCurrentVideoId(currentVideo.getVideoId());
        Intent currentVideoPlay = new Intent("action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING");
        currentVideoPlay.putExtra("videoObject", currentVideo);
        sendBroadcast(currentVideoPlay);
        resetPlayerUi();
        updateControlIcons();
        updateLockIcon();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, controlsHideDelayMs);
        } else {
            handler.removeMessages(1);

        }
    }

    public final void resetPlayerUi() {
        // Resets time texts, progress and the play icon for the new video until the page reports
        // times.
        titleText.setText(currentVideo.getTitle());
        currentTimeText.setText("00:00");
        totalTimeText.setText("00:00");
        seekBar.setProgress(0);
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    public final void applyColorStyle() {
        ThemeColors themeColors = settings.getThemeColors();
        seekBar.getProgressDrawable().setColorFilter(
                themeColors.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(themeColors.getAccentColor(),
                PorterDuff.Mode.SRC_ATOP);
        updateControlIcons();
    }

    public final void onPreviousClicked() {
        playPreviousVideo();
    }

    public final void updatePlayState(boolean playing) {
        // Sets the icon and the flag, then broadcasts the new flag so other screens' play buttons
        // match.
        if (!playing) {

            playPauseButton.setImageResource(R.drawable.ic_play);
            isPlaying = false;
        } else {

            playPauseButton.setImageResource(R.drawable.ic_pause);
            isPlaying = true;
        }
        updatePlayPauseIcon();
        Intent intent = new Intent("action.videotube.podcast.INTENT_CHANGE_STATE_VIDEO_UPDATE_PLAY_BUTTON");
        intent.putExtra("KEY_PLAYING", isPlaying);
        sendBroadcast(intent);
    }

    public void seekToMillis(int millis) {
        // Milliseconds to whole seconds by truncation: 65999 seeks to 65.
        seekPageTo(millis / 1000);
    }

    public final void updateTimeDisplay(int cTime) {
        currentTimeText.setText(DurationFormatter.formatTime(cTime));
        totalTimeText.setText(DurationFormatter.formatTime(totalDuration));
        this.seekBar.setProgress(cTime);
    }

    public final void scheduleSleepTimer(int time) {
        // Zero or negative times are neither saved nor broadcast, so the stored timer keeps its
        // last positive value.
        if (time > 0) {
            settings.setSleepTimerMillis(time);
            Intent intent = new Intent("action.videotube.podcast.INTENT_TIMER_SENDER");
            intent.putExtra("timer", time);
            sendBroadcast(intent);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public final void showLockScreenDialog() {
        // Skipped when the user chose "Don't show again" or a dialog is already open; both buttons
        // clear the showing flag.
        if (!settings.isLockDialogDisabled() && !isLockDialogShowing) {
            isLockDialogShowing = true;
            AlertDialog.Builder builder = AppUtils.createDialogBuilder(context);
            builder.setTitle("Oops");
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(
                    R.string.oops_lock_screen_message));
            builder.setNegativeButton("Don't show again",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            settings.setLockDialogDisabled(true);
                            isLockDialogShowing = false;
                        }
                    });
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isLockDialogShowing = false;
                }
            });
            int type;
            // The service has no activity window, so the dialog is shown as an overlay window type
            // picked by SDK level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setType(type);
            alertDialog.show();
        }
    }

    public final void updateLockIcon() {
        if (!isScreenLocked) {
            lockButton.setImageResource(R.drawable.ic_lock_off_normal);
        } else {
            lockButton.setImageResource(R.drawable.ic_lock_on_active);
        }
    }

    // pixels = dps * (xdpi / 160)
    public int dpToPx(int dps) {
        // Uses the physical xdpi. For example, xdpi 320 and 80 dp give 80 × 320 / 160 = 160 px.
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dps * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    public final void updateFloatingSize() {
        // Setting values 0 to 3 pick small, standard, medium and large widths; any other value
        // keeps the previous width. Height follows from the width.
        if (settings.getFloatingSize() == 0) {
            floatingWidth = getResources()
                    .getDimensionPixelSize(R.dimen.floating_drag_width_small);
        } else if (settings.getFloatingSize() == 1) {
            floatingWidth = getResources()
                    .getDimensionPixelSize(R.dimen.floating_drag_width);
        } else if (settings.getFloatingSize() == 2) {
            floatingWidth = getResources()
                    .getDimensionPixelSize(R.dimen.floating_drag_width_medium);
        } else if (settings.getFloatingSize() == 3) {
            floatingWidth = getResources().getDimensionPixelSize(
                    R.dimen.floating_drag_width_large);
        }
        floatingHeight = AppUtils.getPlayerHeight(floatingWidth);
    }

    /**
     * Runs on its own thread. It sleeps for the whole duration, then closes the app unless it was
     * cancelled or the setting was turned off meanwhile.
     */
    public class SleepTimerTask implements Runnable {
        public boolean cancelled = false;
        public long sleepMs;

        public SleepTimerTask(long sleepMs) {
            this.sleepMs = sleepMs;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!cancelled && settings.isSleepTimerEnabled()) {
                // The setting is turned off before broadcasting, so the close happens only once
                // for this timer.
                settings.setSleepTimerEnabled(false);
                sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP"));
            }
        }
    }

    /**
     * Reads the raw player page line by line as UTF-8, appending a newline after each line, and
     * returns an empty string on any exception.
     */
    public final String readPlayerHtml() {
        try {
            String line;
            InputStream inputStream = getResources().openRawResource(
                    R.raw.player);
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    inputStream, "utf-8"));
            StringBuilder total = new StringBuilder();
            while ((line = buf.readLine()) != null) {
                total.append(line).append("\n");
            }
            inputStream.close();
            return total.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Created and registered by initHardwareReceiver, then unregistered and cleared in onDestroy.
     */
    public HardwareReceiver hardwareReceiver;

    public void postPlayerMessage(int what, int state, int total) {
        // All three values travel in the bundle, and handleMessage reads the code from "message1";
        // Message.what stays 0.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message1", what);
        bundle.putInt("state", state);
        bundle.putInt("totaltime", total);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Stops playing and resets the floating window; with clearUi the floating
     * view is hidden, otherwise the service is stopped.
     */
    public final void stopVideo(boolean clearUi) {
        // Listeners hide the sliding panel first. currentVideo is nulled so that late time reports
        // are ignored, and the window is recentred at offset 0,0.
        sendBroadcast(new Intent("action.videotube.podcast.INTENT_STOP_VIDEO_PLAYING_AND_HIDE_SLIDING"));
        isPlaybackActive = false;
        currentVideo = null;
        isScreenLocked = false;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.updateViewLayout(floatingView, layoutParams);
        settings.setPlayerExpanded(false);
        settings.setCurrentVideoId("");
        // With clearUi, listeners get an empty video and the window is hidden while the service
        // keeps running; without it, the page is stopped and stopSelf is called.
        if (clearUi) {
            Intent currentVideoPlay = new Intent("action.videotube.podcast.INTENT_CURRENT_VIDEO_PLAYING");
            currentVideoPlay.putExtra("videoObject", new VideoObject());
            sendBroadcast(currentVideoPlay);
            floatingView.setVisibility(View.GONE);
        } else {
            stopPlayerService();
        }
        settings.setPlayerShowing(false);
        stopPlayback();
        cancelNotification();
    }

    /**
     * Has no members, so a bound client gets only the Binder.
     */
    public class PlayerBinder extends Binder {
    }
}
