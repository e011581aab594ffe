/*
 * Posts and cancels one ongoing playback notification under a single fixed id, so each post
 * replaces the one already shown. loadIconAndNotify is the entry point: it fetches the video
 * thumbnail on a new thread, then calls showOreoNotification on API 26 and above or
 * showNotification below. Both build the same custom layout: a title or the lock-screen message,
 * the icon, a close button that broadcasts the close action, and a tap target that brings
 * MainActivity forward. The Oreo path also creates the notification channel before posting.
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
import com.dalnonix.playervideo.model.VideoObject;

public class NotificationHelper2 {
    /**
     * The application context is kept rather than the passed one, so holding this helper does not
     * keep a passed Activity reachable.
     */
    public Context context;
    public String channelId = "my_channel_id_101";
    public NotificationManager notificationManager;
    /**
     * Static and shared by every instance, so notify and cancel in all helpers act on the same
     * notification.
     */
    public static int NOTIFICATION_ID = 101;

    public NotificationHelper2(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(VideoObject videoObject, Bitmap largeIcon, boolean isPlaying, boolean isLockMode) {
        String title;
        // In lock mode the video title is replaced by a string resource, both in the ticker and in
        // the custom layout.
        if (isLockMode) {
            title = context.getResources().getString(R.string.oops_lock_screen_message);
        } else {
            title = videoObject.getTitle();
        }
        // The channel id is passed but no channel is created on this path; loadIconAndNotify sends
        // API 26 and above to showOreoNotification instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_notification_24px).setTicker(title).setLargeIcon(largeIcon).setContentTitle(title).setAutoCancel(false).setPriority(Notification.PRIORITY_MAX);

        Intent i = new Intent(context, MainActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 100 with FLAG_UPDATE_CURRENT makes repeated posts reuse the same
        // PendingIntent and refresh its extras instead of creating new ones.
        final PendingIntent pIntent = PendingIntent.getActivity(context, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent intentCloseNotification = new Intent("action.videotube.podcast.ACTION_NOTIFICATION_CLOSE");
        // Broadcast with request code 1; a receiver registered for this action elsewhere handles
        // the close button.
        PendingIntent pendingCloseNotification = PendingIntent.getBroadcast(context, 1, intentCloseNotification, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews collapseView = new RemoteViews(context.getPackageName(),
                R.layout.view_notification);

        // A null icon leaves whatever image the layout declares for imageView1.
        if (largeIcon != null) {
            collapseView.setImageViewBitmap(R.id.imageView1, largeIcon);
        }

        collapseView.setTextViewText(R.id.tvTitle, title);
        collapseView.setOnClickPendingIntent(R.id.btnClose, pendingCloseNotification);

        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        // Assigning contentView after build() swaps in the custom layout on older platforms;
        // showOreoNotification uses setCustomContentView for the same effect.
        notification.contentView = collapseView;
        // FLAG_ONGOING_EVENT stops the user from swiping it away, and setAutoCancel(false) keeps a
        // tap from removing it, so cancelNotification is the only removal in this class.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Downloads the thumbnail on a new thread each call, falling back to the notification drawable
     * when the download gives null, then posts from that thread with its own icon.
     */
    public void loadIconAndNotify(final VideoObject video, final boolean isPlaying, final boolean isLockMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs on this worker thread, off the calling thread.
                Bitmap icon = BitmapUtils.downloadBitmap(video.getThumbnail());

                if (icon == null) {
                    icon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_notification_24px);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showOreoNotification(video, icon, isPlaying, isLockMode);
                } else {
                    showNotification(video, icon, isPlaying, isLockMode);
                }
            }
        }).start();
    }

    public final void showOreoNotification(VideoObject curVideo, Bitmap largeIcon, boolean isPlaying, boolean isLockMode) {
        // Checked again so that a direct call on a platform below API 26 does nothing, since
        // NotificationChannel does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title;
            if (isLockMode) {
                title = context.getResources().getString(R.string.oops_lock_screen_message);
            } else {
                title = curVideo.getTitle();
            }
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel's visible name is the current title; calling createNotificationChannel
            // again with the same id updates that name. IMPORTANCE_LOW shows the notification
            // without sound.
            NotificationChannel mChannel = new NotificationChannel(channelId, title, importance);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(largeIcon).setContentTitle(title).setContentText(title).setAutoCancel(false).setChannelId(channelId);

            // On API 26 and above a notification posted to a channel that does not exist is not
            // shown, so this must come before notify.
            notificationManager.createNotificationChannel(mChannel);
            //Set Content Intent
            Intent i = new Intent(context, MainActivity.class);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            final PendingIntent pIntent = PendingIntent.getActivity(context, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);

            final Intent intentCloseNotification = new Intent("action.videotube.podcast.ACTION_NOTIFICATION_CLOSE");
            PendingIntent pendingCloseNotification = PendingIntent.getBroadcast(context, 1, intentCloseNotification, PendingIntent.FLAG_UPDATE_CURRENT);

            final RemoteViews collapseView = new RemoteViews(context.getPackageName(),
                    R.layout.view_notification);

            if (largeIcon != null) {
                collapseView.setImageViewBitmap(R.id.imageView1, largeIcon);
            }

            collapseView.setTextViewText(R.id.tvTitle, title);
            collapseView.setOnClickPendingIntent(R.id.btnClose, pendingCloseNotification);

            builder.setContentIntent(pIntent);
            // setCustomContentView swaps in the custom layout; the builder's title and text serve
            // only as fallback content.
            builder.setCustomContentView(collapseView);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
