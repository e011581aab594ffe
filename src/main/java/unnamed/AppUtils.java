package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.PlaylistObject;
import com.dalnonix.playervideo.model.TrackObject;
import com.dalnonix.playervideo.model.VideoObject;
import com.dalnonix.playervideo.player.MusicPlayerService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Helpers shared by the screens and the players. */
public class AppUtils {

    /** Hands back the app's stored address text as it is. */
    public static String resolveString(String text) {
        return text;
    }

    public static String encodeQuery(String query) {
        try {
            // Every Java platform supports UTF-8, so the catch does not run in practice. Spaces
            // become plus signs: "a b&c" gives "a+b%26c".
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return query;
        }
    }

    /** The address to load a track's image from. */
    public static String resolveImageUrl(String url) {
        return url;
    }

    /** A Jamendo stream address with the app's stream key, if it has one. */
    public static String buildStreamUrl(String url, String key) {
        // The key is appended as it is, with no separator, so the url must already end just where
        // the key belongs.
        return key == null || key.isEmpty() ? url : url + key;
    }

    /** 1234567 gives "1,234,567". */
    public static String formatCount(long count) {
        // Locale.US keeps the comma separator whatever the device language.
        return NumberFormat.getIntegerInstance(Locale.US).format(count);
    }

    /** An RFC 3339 publish date as a short date; other text comes back unchanged. */
    public static String formatDate(String date) {
        // null gives an empty string, never null.
        if (date == null) return "";
        try {
            // Only the pattern up to the seconds is read; a zone or fraction after it is ignored,
            // and the time of day is dropped. Fresh formatters each call, because SimpleDateFormat
            // instances must not be shared across threads.
            return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        int themeId = new AppSettings(context).getThemeColors().getThemeId();
        // Ids 0 and 5, the light red and light blue themes, get the light dialog; every other id
        // gets the dark one.
        return new AlertDialog.Builder(context, themeId == 0 || themeId == 5
                ? R.style.Theme_AppCompat_Light_Dialog_Alert : R.style.Theme_AppCompat_Dialog_Alert);
    }

    /** Checked: the accent colour; else grey. */
    public static ColorStateList createTintList(Context context) {
        // States are matched in order; the empty set matches everything, so it must come last.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{new AppSettings(context).getThemeColors().getAccentColor(), 0xFFB5B5B5});
    }

    /** Selected tab: the accent colour; else the secondary text colour. */
    public static ColorStateList getTabTextColors(Context context) {
        ThemeColors colors = new AppSettings(context).getThemeColors();
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{colors.getAccentColor(), colors.getSecondaryTextColor()});
    }

    public static int getOverlayWindowType() {
        // Android 8 and later reject TYPE_PHONE for windows drawn over other apps, so
        // TYPE_APPLICATION_OVERLAY is required there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /** The 16:9 video height for a width. */
    public static int getPlayerHeight(int width) {
        // Integer division truncates: a width of 1080 gives 9720 / 16 = 607.
        return width * 9 / 16;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own dimension by name; 0 when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The colour with an alpha of 0 to 255. */
    public static int withAlpha(int color, float alpha) {
        // alpha is rounded, so 127.6 gives 128.
        return Color.argb(Math.round(alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** A frame: the fill with a 2 px stroke. */
    public static Drawable createBackground(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // The 2 is in pixels, not dp, so the stroke looks thinner on denser screens.
        drawable.setStroke(2, stroke);
        return drawable;
    }

    /** The normal colour, or the selected one while the view is selected. */
    public static Drawable createBackground(Context context, int normal, int selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selected));
        // The empty state matches everything, so it must stay after the selected one.
        drawable.addState(new int[]{}, new ColorDrawable(normal));
        return drawable;
    }

    public static void shareLink(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void shareVideo(Activity activity, VideoObject video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
        // The shared text is the YouTube watch page for the video id.
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + video.getVideoId());
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Plays the videos from the position in the floating player (PlayerService must be running). */
    public static void playVideoQueue(Activity activity, ArrayList<VideoObject> videos, int position) {
        // Only a broadcast: it plays nothing unless PlayerService is listening. The position is
        // not checked against the list.
        Intent intent = new Intent("action.music.podcast.item.INTENT_ITEM_VIDEO_CLICKED_PLAY");
        intent.putParcelableArrayListExtra("videoLists", videos);
        intent.putExtra("videoPosition", position);
        activity.sendBroadcast(intent);
    }

    /** Starts the music player and hands it the tracks to play from the position. */
    public static void playTrackQueue(Activity activity, final int position, final ArrayList<TrackObject> tracks) {
        // The application context keeps the bind alive if the activity finishes first. Starting
        // before binding keeps the service running after the unbind below.
        final Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, MusicPlayerService.class);
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                MusicPlayerService service = ((MusicPlayerService.LocalBinder) binder).getService();
                // The list is set first, so position indexes the new list.
                service.setPlaylist(tracks);
                service.playTrack(position);
                // A one-shot bind: released as soon as playback is started.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Shows a YouTube playlist's videos over the current screen; back closes it. */
    public static void openPlaylist(Activity activity, PlaylistObject playlist) {
        // The activity must be a FragmentActivity, or this cast throws.
        final FragmentActivity host = (FragmentActivity) activity;
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable("playlistObject", playlist);
        fragment.setArguments(args);
        fragment.setNavigator(new HistoryListener() {
            @Override
            public void onBack() {
                host.getSupportFragmentManager().popBackStack();
            }
        });
        // Added to the window's root content, so it covers the whole screen rather than one tab.
        // The back-stack entry lets back, or onBack, remove it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    /** A local file or a downloaded image; null when neither can be had. Blocks: not on the main thread. */
    public static Bitmap loadBitmap(Context context, String path) {
        // A null or empty path gives null without touching the disk or the network.
        if (path == null || path.isEmpty()) return null;
        // An existing file is decoded from disk; any other path is treated as an address to
        // download.
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return BitmapUtils.downloadBitmap(path);
    }
}
