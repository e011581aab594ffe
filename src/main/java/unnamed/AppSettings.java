package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. Settings that nothing in the app writes
 * return their defaults.
 */
public class AppSettings {
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        // Private mode, and one file name for every instance, so any new AppSettings reads the
        // same values.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        // apply writes to disk in the background, but the shared in-memory copy updates at once,
        // so a getter on any instance sees the new value straight away.
        prefs.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        // null is stored as an empty string, so a cleared id reads back exactly like one never
        // set.
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    public ThemeColors getThemeColors() {
        // The raw stored id is handed on; an unset theme is 0, the first entry of MainActivity's
        // list.
        return new ThemeColors(prefs.getInt("theme", 0));
    }

    public void setThemeId(int themeId) {
        putInt("theme", themeId);
    }

    /** 0 off, 1 repeat one, 2 repeat all. */
    public int getRepeatMode() {
        return prefs.getInt("repeat_mode", 0);
    }

    public void setRepeatMode(int mode) {
        putInt("repeat_mode", mode);
    }

    public boolean isShuffleEnabled() {
        return prefs.getBoolean("shuffle", false);
    }

    public void setShuffleEnabled(boolean enabled) {
        putBoolean("shuffle", enabled);
    }

    public String getPlayingTrackId() {
        return prefs.getString("playing_track_id", "");
    }

    public void setPlayingTrackId(String trackId) {
        putString("playing_track_id", trackId);
    }

    public String getCurrentVideoId() {
        return prefs.getString("current_video_id", "");
    }

    public void setCurrentVideoId(String videoId) {
        putString("current_video_id", videoId);
    }

    public boolean isAppOpen() {
        return prefs.getBoolean("app_open", false);
    }

    public void setAppOpen(boolean open) {
        putBoolean("app_open", open);
    }

    public void setPlayerShowing(boolean showing) {
        putBoolean("player_showing", showing);
    }

    public void setPlayerExpanded(boolean expanded) {
        putBoolean("player_expanded", expanded);
    }

    /** 0 floating window, 1 full screen. */
    public int getPlayerMode() {
        return prefs.getInt("player_mode", 0);
    }

    public void setPlayerMode(int mode) {
        putInt("player_mode", mode);
    }

    public boolean isPlaybackAllowed() {
        // Playback is allowed until something stores false.
        return prefs.getBoolean("playback_allowed", true);
    }

    /** 0 or less pauses the video when the screen goes off. */
    public int getScreenOffPlayLimit() {
        // The default of 1 keeps the video playing when the screen goes off.
        return prefs.getInt("screen_off_play_limit", 1);
    }

    /** 0 or less stops the video on the Home key. */
    public int getBackgroundPlayLimit() {
        // The default of 1 keeps the video going on the Home key.
        return prefs.getInt("background_play_limit", 1);
    }

    public boolean isLockDialogDisabled() {
        return prefs.getBoolean("lock_dialog_disabled", false);
    }

    public void setLockDialogDisabled(boolean disabled) {
        putBoolean("lock_dialog_disabled", disabled);
    }

    /** 0 small, 1 normal, 2 medium, 3 large. */
    public int getFloatingSize() {
        // Unset means 1, normal.
        return prefs.getInt("floating_size", 1);
    }

    public void setFloatingSize(int size) {
        putInt("floating_size", size);
    }

    /** The order number the next history entry gets. */
    public int getHistoryCounter() {
        // Starts at 1; the caller stores the next number after using one.
        return prefs.getInt("history_counter", 1);
    }

    public void setHistoryCounter(int counter) {
        putInt("history_counter", counter);
    }

    public int getSleepTimerMillis() {
        return prefs.getInt("sleep_timer_millis", 0);
    }

    public void setSleepTimerMillis(int millis) {
        putInt("sleep_timer_millis", millis);
    }

    public boolean isSleepTimerEnabled() {
        return prefs.getBoolean("sleep_timer_enabled", false);
    }

    public void setSleepTimerEnabled(boolean enabled) {
        putBoolean("sleep_timer_enabled", enabled);
    }

    /** Above 0 shows the raw publish date, else a formatted one. */
    public int getDateDisplayMode() {
        return prefs.getInt("date_display_mode", 0);
    }

    /** Above 0 offers Download for tracks. */
    public int getDownloadSlots() {
        // Unset means 0, so Download is not offered.
        return prefs.getInt("download_slots", 0);
    }

    /** 0 YouTube Data API, 1 page search, 2 page search through the parser script. */
    public int getSearchType() {
        return prefs.getInt("search_type", 0);
    }

    /** 0 StartApp, 1 Facebook, 2 AdMob, other none. */
    public int getAdType() {
        return prefs.getInt("ad_type", 0);
    }

    /** An interstitial every this many searches; never 0. */
    public int getAdInterval() {
        return prefs.getInt("ad_interval", 3);
    }

    public int getSearchCount() {
        return prefs.getInt("search_count", 0);
    }

    public void setSearchCount(int count) {
        putInt("search_count", count);
    }

    public String getFacebookPlacementId() {
        return prefs.getString("facebook_placement_id", "");
    }

    public boolean isVideoMode() {
        return prefs.getBoolean("video_mode", false);
    }

    /** The YouTube Data API key. */
    public String getSavedQuery() {
        return prefs.getString("api_key", "");
    }

    public String getSearchParameter() {
        return prefs.getString("search_parameter", "");
    }

    public String getStreamKey() {
        return prefs.getString("stream_key", "");
    }

    /** The order number the next favourite gets. */
    public int getFavoriteCounter() {
        // Starts at 1, like the history counter.
        return prefs.getInt("favorite_counter", 1);
    }

    public void setFavoriteCounter(int counter) {
        putInt("favorite_counter", counter);
    }
}
