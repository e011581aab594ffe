/*
 * Shows and removes one ongoing media-control notification for a track. loadArtworkAndNotify loads
 * the cover on a new thread and falls back to the launcher icon. It then calls
 * showOreoNotification on Android O and later, or buildNotification below O. Both attach a compact
 * custom layout with play/pause and close buttons, and an expanded one that adds previous and
 * next, each button firing a broadcast action. Every post and cancel uses the static
 * notificationId, so a new post replaces the current one and cancelNotification removes it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dalnonix.playervideo.MainActivity;
import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.model.TrackObject;

public class NotificationHelper {
    /**
     * Static, so it is shared by all instances: every helper posts and cancels under the same id,
     * 1.
     */
    public static int notificationId = 1;

    public Context context;
    /**
     * Used both to create the channel on O and later and to tag each builder.
     */
    public String channelId = "my_channel_id_01";
    public NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // The application context is held instead of the caller's, so this helper and its
        // background threads keep no activity reachable.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Does nothing below Android O. Creating a channel with an id that already exists updates that
     * channel's name instead of adding another, so the channel name follows the current track.
     */
    public final void showOreoNotification(TrackObject track, Bitmap artwork, boolean isPlaying) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance lets the notification appear without a sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel
                    (channelId, track.getName(), importance);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification_24px)
                    .setLargeIcon(artwork)
                    .setContentTitle(track.getName())
                    .setContentText(track.getName())
                    .setAutoCancel(false)
                    .setChannelId(channelId);
            notificationManager.createNotificationChannel(notificationChannel);

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The launcher action and category with request code 100 open MainActivity when the
            // notification body is tapped. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
            // replaces its extras.
            PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent backIntent = new Intent("action.music.podcast.play.back");
            Intent nextIntent = new Intent("action.music.podcast.play.next");
            Intent pausePlayIntent = new Intent("action.music.podcast.send.pause.play");
            Intent closeIntent = new Intent("action.music.podcast.send.pause.close");

            // All four use request code 0 but carry different actions, so the system keeps them as
            // four separate PendingIntents rather than merging them.
            PendingIntent backPendingIntent = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pausePlayPendingIntent = PendingIntent.getBroadcast(context, 0, pausePlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            /*Normal small layout*/
            RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
            // With null artwork, the image the layout defines stays in place.
            if (artwork != null) {
                smallView.setImageViewBitmap(R.id.imageView1, artwork);
            }

            smallView.setTextViewText(R.id.tvTitle, track.getName());
            smallView.setTextViewText(R.id.tvArtist, track.getAlbum());

            // Shows the pause icon while playing and the play icon while paused.
            smallView.setImageViewResource(R.id.icon_play_pause1, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
            smallView.setOnClickPendingIntent(R.id.btnPlay1, pausePlayPendingIntent);
            smallView.setOnClickPendingIntent(R.id.btnClose1, closePendingIntent);

            notificationBuilder.setContentIntent(pendingIntentMain);
            Notification notification = notificationBuilder.build();
            // Assigning contentView after build() replaces the builder's standard collapsed view
            // with this custom layout.
            notification.contentView = smallView;

            /*Big layout opening*/
            RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expand);
            if (artwork != null) {
                bigView.setImageViewBitmap(R.id.imageView1, artwork);
            }
            bigView.setTextViewText(R.id.tvTitle, track.getName());
            bigView.setTextViewText(R.id.tvArtist, track.getAlbum());

            // The expanded layout's icon id is icon_play_pause, not icon_play_pause1 as in the
            // small layout.
            bigView.setImageViewResource(R.id.icon_play_pause, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
            bigView.setOnClickPendingIntent(R.id.btnPrevious, backPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnPlay, pausePlayPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

            notification.bigContentView = bigView;
            // The ongoing flag keeps the notification from being swiped away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Posting under the shared id replaces whatever notification was last posted under it.
            notificationManager.notify(notificationId, notification);
        }
    }

    public void loadArtworkAndNotify(final TrackObject track, final boolean isPlaying) {

        // A new thread per call keeps bitmap loading off the caller's thread; the notification is
        // then posted from that worker thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call posts its own bitmap, so two calls close together can't swap covers.
                Bitmap artwork = AppUtils.loadBitmap(context, AppUtils.resolveImageUrl(track.getImage()));
                if (artwork == null) {
                    // When loading returns null, the launcher icon is decoded and used as the
                    // artwork instead.
                    artwork = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showOreoNotification(track, artwork, isPlaying);
                } else {
                    buildNotification(track, artwork, isPlaying);
                }
            }
        });
        thread.start();
    }

    /**
     * Path for releases below O, where no channel is created. MediaStyle and PRIORITY_MAX set the
     * style and ranking, and the ticker shows the track name. It then attaches the same
     * PendingIntents and both custom layouts as showOreoNotification.
     */
    public void buildNotification(TrackObject track, Bitmap artwork, boolean isPlaying) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_24px)
                .setTicker(track.getName())
                .setLargeIcon(artwork)
                .setContentTitle(track.getName())
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX);

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent backIntent = new Intent("action.music.podcast.play.back");
        Intent nextIntent = new Intent("action.music.podcast.play.next");
        Intent pausePlayIntent = new Intent("action.music.podcast.send.pause.play");
        Intent closeIntent = new Intent("action.music.podcast.send.pause.close");

        PendingIntent backPendingIntent = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pausePlayPendingIntent = PendingIntent.getBroadcast(context, 0, pausePlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /*Normal small layout*/
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        if (artwork != null) {
            smallView.setImageViewBitmap(R.id.imageView1, artwork);
        }

        smallView.setTextViewText(R.id.tvTitle, track.getName());
        smallView.setTextViewText(R.id.tvArtist, track.getAlbum());

        smallView.setImageViewResource(R.id.icon_play_pause1, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        smallView.setOnClickPendingIntent(R.id.btnPlay1, pausePlayPendingIntent);
        smallView.setOnClickPendingIntent(R.id.btnClose1, closePendingIntent);

        notificationBuilder.setContentIntent(pendingIntentMain);
        Notification notification = notificationBuilder.build();
        notification.contentView = smallView;

        /*Big layout opening*/
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expand);
        if (artwork != null) {
            bigView.setImageViewBitmap(R.id.imageView1, artwork);
        }
        bigView.setTextViewText(R.id.tvTitle, track.getName());
        bigView.setTextViewText(R.id.tvArtist, track.getAlbum());

        bigView.setImageViewResource(R.id.icon_play_pause, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        bigView.setOnClickPendingIntent(R.id.btnPrevious, backPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnPlay, pausePlayPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

        notification.bigContentView = bigView;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(notificationId, notification);
    }


    public void cancelNotification() {
        // Removes the notification posted under the shared id, whichever instance posted it.
        notificationManager.cancel(notificationId);
    }
}
