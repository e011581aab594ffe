/*
 * Shows a full-screen overlay window holding a dismiss area and keeps it in step with broadcasts.
 * onCreate registers the receiver, inflates the layout and adds it to the WindowManager hidden.
 * Show and hide broadcasts toggle its visibility, and the bottom move and remove broadcasts switch
 * the bottom strip between its focus and normal colors. onDestroy removes the window and
 * unregisters the receiver.
 */
package com.dalnonix.playervideo.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalnonix.playervideo.R;

public class ServiceFloating extends Service {

    /**
     * Kept so onDestroy can remove the same view it added.
     */
    WindowManager windowManager;
    private LayoutInflater inflater;
    private RelativeLayout dismissView;
    private RelativeLayout bottomView;


    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.videotube.podcast.INTENT_SHOW_DELETE_FLOATING")) {
                dismissView.setVisibility(View.VISIBLE);

            } else if (action.equals("action.videotube.podcast.INTENT_HIDDEN_DELETE_FLOATING")) {
                dismissView.setVisibility(View.GONE);
            } else if (action.equals("action.videotube.podcast.INTENT_MOVE_TO_FLOATING_BOTTOM")) {
                // Move gives the bottom strip its focus color; the remove action below puts back
                // the normal color.
                setBottomNormal(false);
            } else if (action.equals("action.videotube.podcast.INTENT_REMOVE_TO_FLOATING_BOTTOM")) {
                setBottomNormal(true);

            }
        }
    };

    public ServiceFloating() {


    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActionReceiver();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final WindowManager.LayoutParams params;
        // Android 8.0 and later need TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
        // use TYPE_PHONE. Not-focusable keeps key input with the windows behind.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }

        // Inflated without a parent because the WindowManager hosts it; the LayoutParams come from
        // addView.
        dismissView = (RelativeLayout) inflater.inflate(R.layout.view_dismiss_floating, null);
        bottomView = dismissView.findViewById(R.id.view_bottom);
        setBottomNormal(true);
        // Hidden until a show broadcast arrives; adding an overlay needs the draw-over-other-apps
        // permission.
        dismissView.setVisibility(View.GONE);
        windowManager.addView(dismissView, params);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dismissView != null) {
            windowManager.removeView(dismissView);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void setBottomNormal(boolean normal) {
        if (normal) {
            bottomView.setBackgroundColor(getResources().getColor(R.color.floating_bg));

        } else {

            bottomView.setBackgroundColor(getResources().getColor(R.color.floating_bg_focus));
        }
    }

    public void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.podcast.INTENT_SHOW_DELETE_FLOATING");
        intentFilter.addAction("action.videotube.podcast.INTENT_HIDDEN_DELETE_FLOATING");

        // The TOP actions are registered, but the receiver has no branch for them, so they are
        // ignored.
        intentFilter.addAction("action.videotube.podcast.INTENT_MOVE_TO_FLOATING_TOP");
        intentFilter.addAction("action.videotube.podcast.INTENT_REMOVE_TO_FLOATING_TOP");

        intentFilter.addAction("action.videotube.podcast.INTENT_MOVE_TO_FLOATING_BOTTOM");
        intentFilter.addAction("action.videotube.podcast.INTENT_REMOVE_TO_FLOATING_BOTTOM");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps don't reach it.
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }
}
