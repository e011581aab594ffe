/*
 * HardwareReceiver registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and uses the broadcast's
 * "reason" extra to report the Home key or the Recent apps key to its listener. register and
 * unregister come in pairs. The registered flag makes unregister do nothing when called before
 * register or a second time.
 */
package com.dalnonix.playervideo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the Home or Recent apps key closes the system dialogs. */
public class HardwareReceiver {
    private final Context context;
    private HardwareListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // With no listener or no reason, the broadcast is ignored, as is any reason other than
            // the two keys.
            if (listener == null || reason == null) return;
            if (reason.equals("homekey")) {
                listener.onHomeKeyPressed();
            } else if (reason.equals("recentapps")) {
                listener.onRecentAppsPressed();
            }
        }
    };

    public HardwareReceiver(Context context) {
        this.context = context;
    }

    public void setListener(HardwareListener listener) {
        this.listener = listener;
    }

    public void register() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public interface HardwareListener {
        void onHomeKeyPressed();

        void onRecentAppsPressed();
    }
}
