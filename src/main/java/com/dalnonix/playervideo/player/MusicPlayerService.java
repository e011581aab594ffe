/*
 * Runs audio playback as a sticky Android service around one MediaPlayer, playing tracks from a
 * playlist that clients hand over through the binder. Clients call methods on the instance that
 * LocalBinder returns, and notification or UI controls send broadcasts that actionReceiver turns
 * into the same calls. The state field follows the player through PlaybackState and gates every
 * player call. playTrack records history and the playing id, preparePlayer opens a local file or a
 * remote URL, and onPrepared starts playback, after which a Handler tick saves the position each
 * second and broadcasts seekbar updates. The same service downloads queued tracks one at a time
 * and runs a sleep-timer thread that ends playback by broadcast.
 */
package com.dalnonix.playervideo.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalnonix.playervideo.model.TrackObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import unnamed.AppSettings;
import unnamed.BackgroundTask;
import unnamed.TrackStore;
import unnamed.AppUtils;
import unnamed.NotificationHelper;
import unnamed.PlaybackCallback;

public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, PlaybackCallback {
    /**
     * Public so bound clients can reach it directly; null before the first preparePlayer and after
     * releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    private AppSettings settings;
    private TrackStore historyStore;
    /**
     * Held by reference: setPlaylist stores the caller's list and getPlaylist hands the same list
     * back.
     */
    private ArrayList<TrackObject> playlist = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Index into playlist; playTrack wraps it into range, but setTrackIndex stores any value as
     * given.
     */
    private int trackIndex = 0;
    private NotificationHelper notifier;
    private Random random = new Random();
    /**
     * Starts as END, the same value releasePlayer leaves, so getDuration gives -1 and
     * getCurrentPosition 0 until a track is prepared.
     */
    private PlaybackState state = PlaybackState.END;
    /**
     * initialize runs from onCreate and from every onStartCommand, so this flag keeps
     * actionReceiver from being registered twice.
     */
    private boolean receiverRegistered = false;
    /**
     * True while a tick chain is posted; startProgressUpdates checks it so repeated starts don't
     * post parallel chains.
     */
    private boolean progressTracking = false;
    /**
     * Starts as an empty TrackObject so getCurrentTrack never returns null.
     */
    private TrackObject currentTrack = new TrackObject();
    private Thread sleepTimerThread;
    /**
     * Set while one download runs, so a second save-file broadcast returns early instead of
     * starting another download.
     */
    private boolean downloading = false;
    /**
     * Handles the play/next/back/close actions sent by notification and UI; the sleep-timer close,
     * which either player's timer sends, ends playback like "close". Download
     * queues tracks and sends the save-file action, which starts the downloads.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Next and back stop the ticks first; playTrack then swaps the track and prepares a
            // new player.
            if ("action.music.podcast.play.next".equals(action)) {
                cancelProgressUpdates();
                playNext();
            } else if ("action.music.podcast.play.back".equals(action)) {
                cancelProgressUpdates();
                playPrevious();
            } else if ("action.music.podcast.INTENT_SHOW_MESSAGE".equals(action)) {
                // The service sends this action itself after each download, with "Downloaded" or
                // "Download failed" and the track name, and the toast joins them with a space.
                String show = intent.getStringExtra("show");
                String name = intent.getStringExtra("name");
                Toast.makeText(MusicPlayerService.this.getApplicationContext(), show + " " + name, Toast.LENGTH_SHORT).show();
            } else if ("action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE".equals(action)) {
                downloadQueuedTracks();
            } else if (action.equals("action.music.podcast.send.pause.play")) {
                togglePlayPause();
            } else if (action.equals("action.videotube.podcast.INTENT_SLEEP_TIMER_END")) {
                cancelSleepTimer();
            } else if (action.equals("action.videotube.podcast.INTENT_SLEEP_TIMER_START")) {
                startSleepTimer();
            } else if (action.equals("action.music.podcast.send.pause.close")
                    || action.equals("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP")) {
                // Releases the player and notification before stopSelf; onDestroy repeats
                // clearCurrentTrack, and that second releasePlayer skips the already-null player.
                clearCurrentTrack();
                stopPlayerService();
            }
        }
    };
    /**
     * The timer's thread is never interrupted; cancelling only tells it to skip its broadcast when
     * it wakes.
     */
    private SleepTimer sleepTimer;
    private LocalBinder binder = new LocalBinder();
    /**
     * Last known position in milliseconds: set by seekTo and by each tick, reset to 0 by
     * playTrack, read by startPreparedPlayback.
     */
    private int seekPosition = 0;

    public MusicPlayerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One binder for every client, so all bound clients share this service instance.
        return binder;
    }

    /**
     * Returns -1 when no media is prepared; unlike getCurrentPosition, PREPARED counts, so the
     * length is known before playback starts.
     */
    public int getDuration() {
        return (mediaPlayer != null && (state == PlaybackState.PAUSED || state == PlaybackState.PREPARED || state == PlaybackState.STARTED || state == PlaybackState.LOADING_MORE)) ? mediaPlayer.getDuration() : -1;
    }

    public boolean pausePlayback() {
        cancelProgressUpdates();
        // State turns PAUSED at once on the calling thread, so updateNotifier just below already
        // builds the paused notification. The reload broadcast waits until pause returns on the
        // worker thread.
        if ((getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE) && mediaPlayer != null) {
            state = PlaybackState.PAUSED;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.pause();
                    sendBroadcast(new Intent("action.music.podcast.reload.control"));
                }
            }).start();
            updateNotifier();
            return true;
        }
        return false;
    }

    /**
     * No range check; playNext and playPrevious step from this value, and playTrack wraps whatever
     * they pass.
     */
    public void setTrackIndex(int index) {
        trackIndex = index;
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Only 1 to 100 is forwarded: 0 sends nothing, 100 is broadcast as "percent".
        if (percent <= 0 || percent > 100)
            return;
        Intent intent = new Intent("action.music.podcast.buffer.update");
        intent.putExtra("percent", percent);
        sendBroadcast(intent);
    }

    public int getCurrentPosition() {
        // PREPARED is left out here, so a prepared but unstarted player reports position 0.
        return mediaPlayer != null && (getState() == PlaybackState.PAUSED || getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        state = PlaybackState.STARTED;
        // Repeat mode 1 replays the same index; any other mode goes through playNext, which
        // applies shuffle or steps forward.
        if (settings.getRepeatMode() == 1) {
            playTrack(trackIndex);
        } else {
            playNext();
        }
    }

    public void onCreate() {
        super.onCreate();
        initialize();
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (receiverRegistered) {
            unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }
        // However the service ends, the sleep timer goes with it, and clearCurrentTrack releases
        // the player and its progress ticks. Clearing the stored id and broadcasting lets lists
        // drop their "now playing" marker when the service dies.
        cancelSleepTimer();
        clearCurrentTrack();
    }

    public void playNext() {
        // Does nothing on a null or empty list. Example: size 5, index 4, no repeat or shuffle
        // gives playTrack(5), which wraps to 0.
        if (playlist != null && playlist.size() > 0) {
            if (settings.getRepeatMode() == 1) {
                playTrack(trackIndex);
            } else if (settings.isShuffleEnabled()) {
                // Shuffle can draw the current index again and replay the same track.
                trackIndex = random.nextInt(playlist.size());
                playTrack(trackIndex);
            } else {
                playTrack(trackIndex + 1);
            }
        }
    }

    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true below marks the error handled, so MediaPlayer does not also call
        // onCompletion and move on. ERROR is what togglePlayPause looks for to retry.
        state = PlaybackState.ERROR;
        cancelProgressUpdates();
        if (what == MediaPlayer.MEDIA_ERROR_MALFORMED || what == MediaPlayer.MEDIA_ERROR_IO) {
            Toast.makeText(getApplicationContext(), "Please check internet connection!", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // State follows buffering start and end, so progress ticks keep running while buffering.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            state = PlaybackState.LOADING_MORE;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            sendBroadcast(new Intent("action.music.podcast.ready.play"));
            state = PlaybackState.STARTED;
        }
        return true;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        state = PlaybackState.PREPARED;
        startPreparedPlayback();
    }

    /**
     * Every startService call reaches here, and initialize rebuilds settings, store and notifier
     * each time. START_STICKY asks the system to recreate the service if it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        initialize();
        return START_STICKY;
    }

    public void togglePlayPause() {
        if (mediaPlayer == null || getState() != PlaybackState.PAUSED &&
                getState() != PlaybackState.PREPARED && getState() != PlaybackState.STARTED
                && getState() != PlaybackState.LOADING_MORE) {
            // An inactive player gets only a retry, and only when a player instance remains, the
            // state is ERROR and the URL is longer than 10 characters; otherwise nothing happens.
            if (mediaPlayer != null && getCurrentTrack().getUrlMp3().length() > 10 &&
                    getState() == PlaybackState.ERROR) {
                playTrack(getTrackIndex());
            }
        } else if (mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    public void playPrevious() {
        if (playlist != null && playlist.size() > 0) {
            if (settings.getRepeatMode() == 1) {
                playTrack(trackIndex);
            } else if (settings.isShuffleEnabled()) {
                trackIndex = random.nextInt(playlist.size());
                playTrack(trackIndex);
            } else {
                // Example: size 5, index 0 gives playTrack(-1), which wraps to 4.
                playTrack(trackIndex - 1);
            }
        }
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Runs after seekTo and after the resume seek in startPreparedPlayback; ticks restart from
     * here.
     */
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        sendBroadcast(new Intent("action.music.podcast.ready.play"));
        state = PlaybackState.STARTED;
        startProgressUpdates();
    }

    public boolean startPlayback() {
        if (mediaPlayer != null && (getState() == PlaybackState.PAUSED || getState() == PlaybackState.PREPARED || getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE)) {
            // start runs on a worker thread. State, ticks and the notification update at once
            // without waiting for it, and an already playing player only gets those refreshes.
            if (!mediaPlayer.isPlaying()) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.start();
                        sendBroadcast(new Intent("action.music.podcast.reload.control"));
                    }
                })).start();
            }
            state = PlaybackState.STARTED;
            startProgressUpdates();
            updateNotifier();
            return true;
        }
        return false;
    }

    public void stopPlayerService() {
        releasePlayer();
        stopSelf();
    }

    public void seekTo(final int seek) {
        // The seek runs off the calling thread; LOADING_MORE keeps position and startPlayback
        // working while it is pending, and onSeekComplete sets STARTED.
        if (mediaPlayer != null && (getState() == PlaybackState.PAUSED || getState() == PlaybackState.PREPARED || getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE)) {
            seekPosition = seek;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    state = PlaybackState.LOADING_MORE;
                    // Cancelled before the seek, so the ticks onSeekComplete restarts stay.
                    cancelProgressUpdates();
                    mediaPlayer.seekTo(seek);
                }
            })).start();
        }
    }

    public void releasePlayer() {
        cancelProgressUpdates();
        // State becomes END only when a player existed; with no player the state stays as it was.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = PlaybackState.END;
        }
    }

    public void clearCurrentTrack() {
        releasePlayer();
        settings.setPlayingTrackId("");
        sendBroadcast(new Intent("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING"));
        releaseNotifier();
    }

    public void releaseNotifier() {
        if (notifier != null) {
            notifier.cancelNotification();
        }
    }

    public ArrayList<TrackObject> getPlaylist() {
        return playlist;
    }

    private void initialize() {
        // Actions added below without a branch in actionReceiver, such as INTENT_SAVE_SUCCESSED
        // and CONNECTIVITY_CHANGE, reach it and are ignored.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.music.podcast.play.next");
            intentFilter.addAction("action.music.podcast.play.back");
            intentFilter.addAction("action.music.podcast.INTENT_SAVE_SUCCESSED");
            intentFilter.addAction("action.music.podcast.INTENT_SHOW_MESSAGE");
            intentFilter.addAction("action.music.podcast.INTENT_LOAD_STATUS_SAVE_FILE");
            intentFilter.addAction("action.music.podcast.send.pause.play");
            intentFilter.addAction("action.music.podcast.send.pause.play");
            intentFilter.addAction("action.music.podcast.send.pause.close");
            intentFilter.addAction("action.videotube.podcast.INTENT_SLEEP_TIMER_END");
            intentFilter.addAction("action.videotube.podcast.INTENT_SLEEP_TIMER_START");
            intentFilter.addAction("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps don't reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, intentFilter);
            }
            receiverRegistered = true;
        }
        // Rebuilt on every call, replacing the previous helper objects.
        historyStore = new TrackStore(getApplicationContext());
        settings = new AppSettings(getApplicationContext());
        notifier = new NotificationHelper(getApplicationContext());
    }

    public PlaybackState getState() {
        return state;
    }

    public void setPlaylist(ArrayList<TrackObject> arrayList) {
        playlist = arrayList;
    }

    public TrackObject getCurrentTrack() {
        // Example: after setPlaylist with a 2-item list while trackIndex is 3, this returns an
        // empty TrackObject rather than the old track.
        if (playlist != null && playlist.size() > 0 && trackIndex < playlist.size()) {
            return currentTrack;
        }
        return new TrackObject();
    }

    public boolean fileExists(String str) {
        return new File(str).exists();
    }

    public boolean isPlaybackActive() {
        // The four states in which calls on the player are allowed.
        return state == PlaybackState.PAUSED || state == PlaybackState.PREPARED || state == PlaybackState.STARTED || state == PlaybackState.LOADING_MORE;
    }

    public void playTrack(final int index) {
        // Out-of-range indexes wrap: above or equal to size goes to 0, below 0 goes to the last
        // item. An empty playlist has nothing to play.
        if (playlist.isEmpty()) {
            return;
        }
        // Each wrap recurses once with an index in range. Example: size 3, index 7 plays item 0;
        // index -2 plays item 2.
        if (index > playlist.size()) {
            trackIndex = 0;
            playTrack(trackIndex);
        } else if (index < 0) {
            trackIndex = playlist.size() - 1;
            playTrack(trackIndex);
        } else if (index == playlist.size()) {
            setTrackIndex(0);
            playTrack(0);
        } else {
            currentTrack = playlist.get(index);
            trackIndex = index;
            cancelProgressUpdates();
            seekPosition = 0;
            // IDLE makes the getters report nothing while the new source prepares. History and the
            // stored id are written before the source opens, so a track that fails to prepare
            // still shows in history.
            state = PlaybackState.IDLE;
            sendBroadcast(new Intent("action.music.podcast.update.content.view"));
            addToHistory(currentTrack);
            settings.setPlayingTrackId(currentTrack.getTrackIdNameSite());
            sendBroadcast(new Intent("action.videotube.podcast.INTENT_CURRENT_TRACK_PLAYING"));
            preparePlayer();
        }
    }

    private void startPreparedPlayback() {
        sendBroadcast(new Intent("action.music.podcast.ready.play"));
        getCurrentTrack();
        // A positive seekPosition left over from progress ticks resumes there after preparation.
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }
        startPlayback();
    }

    private void startProgressUpdates() {
        if (!progressTracking) {
            progressTracking = true;
            scheduleProgressUpdate();
        }
    }

    private void cancelProgressUpdates() {
        // Passing null drops every pending callback and message on this handler, which only ever
        // carries progress ticks.
        handler.removeCallbacksAndMessages(null);
        progressTracking = false;
    }

    private void scheduleProgressUpdate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick reschedules itself only in STARTED or LOADING_MORE with tracking on, so
                // pausing or an error ends the chain.
                if (getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE) {
                    if (progressTracking) {
                        seekPosition = getCurrentPosition();
                        scheduleProgressUpdate();
                        sendBroadcast(new Intent("action.music.podcast.update.seekbar"));
                    }
                }
            }
        }, 1000);
    }

    public void updateNotifier() {
        // The flag is true while playing or buffering and false in PAUSED, PREPARED, ERROR and the
        // rest.
        if (getState() == PlaybackState.STARTED || getState() == PlaybackState.LOADING_MORE) {
            notifier.loadArtworkAndNotify(getCurrentTrack(), true);
        } else {
            notifier.loadArtworkAndNotify(getCurrentTrack(), false);
        }
    }

    private void addToHistory(TrackObject trackObject) {
        // The bitrate field is stamped with the running history counter. Example: counter 7 stamps
        // 7 and leaves 8, so later plays carry larger numbers. The entry is updated if its id
        // exists, else inserted.
        trackObject.setBitrate(settings.getHistoryCounter());
        if (historyStore.hasTrack(trackObject.getTrackIdNameSite())) {
            historyStore.updateHistory(trackObject);
        } else {
            historyStore.insertTrack(trackObject);
        }
        settings.setHistoryCounter(settings.getHistoryCounter() + 1);
        sendBroadcast(new Intent("action.videotube.podcast.ACTION_REFRESH_HISTORY"));
    }

    private void preparePlayer() {
        // Each track gets a fresh player; all six listeners point back to this service.
        releasePlayer();
        if (currentTrack != null) {
            mediaPlayer = new MediaPlayer();
            state = PlaybackState.IDLE;
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String source = currentTrack.getGenre();
                // A local copy is used only when genre holds a path containing "/MusicMp3/" that
                // exists on disk, which is where downloadQueuedTracks saves files.
                if (!TextUtils.isEmpty(source) && source.contains("/MusicMp3/") && fileExists(source)) {
                    mediaPlayer.setDataSource(source);
                    mediaPlayer.prepareAsync();
                    return;
                }
                source = currentTrack.getUrlMp3();
                // A remote URL goes through AppUtils.buildStreamUrl with the stored stream key
                // only when the play count is 0; otherwise it is used as is.
                if (currentTrack.getPlayCount() == 0) {
                    source = AppUtils.buildStreamUrl(source, settings.getStreamKey());
                }
                mediaPlayer.setDataSource(source);
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Downloads the queued tracks (state 1, or 2 left by an interrupted run) one at a time into
     * MusicMp3; a track that fails goes back to state 0 so that Download can be tried again.
     */
    private void downloadQueuedTracks() {
        if (downloading) {
            return;
        }
        // Only the first queued track is taken; the rest wait for the recursive call in
        // onPostExecute.
        ArrayList<TrackObject> queued = historyStore.getActiveStatusTracks();
        if (queued.isEmpty()) {
            return;
        }
        downloading = true;
        final TrackObject track = queued.get(0);
        // State 2 is saved before the transfer starts, so the store shows this track as in
        // progress.
        track.setYear(2);
        historyStore.updateStatusAndPath(track);
        // Non-word characters in the id become underscores. Example: "ab-12.x" gives
        // MusicMp3/ab_12_x.mp3 under the app's external files folder.
        final File file = new File(getExternalFilesDir(null), "MusicMp3/" + track.getTrackIdNameSite().replaceAll("\\W", "_") + ".mp3");
        new BackgroundTask(null) {
            private boolean saved = false;

            @Override
            public void doInBackground() {
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(track.getUrlMp3()).build()).execute()) {
                    if (response.isSuccessful()) {
                        // The MusicMp3 folder may not exist yet.
                        file.getParentFile().mkdirs();
                        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                            // Try-with-resources closes the sink and the response even when the
                            // write throws.
                            sink.writeAll(response.body().source());
                        }
                        // Set only after a full write; a non-2xx response or an IOException leaves
                        // it false.
                        saved = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                // Success stores state 3 and the file path in genre, so preparePlayer plays the
                // local copy from now on; failure stores state 0.
                track.setYear(saved ? 3 : 0);
                if (saved) {
                    track.setGenre(file.getPath());
                }
                historyStore.updateStatusAndPath(track);
                Intent message = new Intent("action.music.podcast.INTENT_SHOW_MESSAGE");
                message.putExtra("show", saved ? "Downloaded" : "Download failed");
                message.putExtra("name", track.getName());
                sendBroadcast(message);
                // The flag clears before the recursive call, otherwise that call would return at
                // once.
                downloading = false;
                downloadQueuedTracks();
            }
        }.start();
    }

    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying() && isPlaybackActive();
    }

    private void startSleepTimer() {
        // Only the newest timer can fire: a running one is cancelled before it is replaced.
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
        }
        // The stored length is already in milliseconds; zero or negative starts no timer.
        long durationMillis = settings.getSleepTimerMillis();
        if (durationMillis > 0) {
            sleepTimer = new SleepTimer(durationMillis);
            sleepTimerThread = new Thread(sleepTimer);
            sleepTimerThread.start();
        }
    }

    /**
     * PAUSED, PREPARED, STARTED and LOADING_MORE are the states in which player calls are allowed;
     * END is the state before a player exists and after it is released.
     */
    public enum PlaybackState {
        IDLE,
        PREPARED,
        STARTED,
        PAUSED,
        STOP,
        END,
        ERROR,
        LOADING_MORE
    }

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        /**
         * Gives bound clients the live service so they can call its methods directly.
         */
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    /**
     * Sleeps on its own thread for the whole duration, then ends playback by broadcasting the
     * close-app action, which actionReceiver handles like close.
     */
    class SleepTimer implements Runnable {
        private long durationMillis;
        private boolean cancelled = false;

        public SleepTimer(long durationMillis) {
            this.durationMillis = durationMillis;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(durationMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Fires only if neither cancelled nor switched off in settings; after firing it turns
            // the setting off, so the timer runs once.
            if (!cancelled && settings.isSleepTimerEnabled()) {
                sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_CLOSE_APP"));
                settings.setSleepTimerEnabled(false);
            }
        }
    }
}
