/*
 * Dialog fragment for the sleep timer: a circular seek bar picks a duration from 0 to 7,200,000
 * ms, and a switch turns the timer on or off. Both values are saved in AppSettings, and changes
 * are announced with START or END broadcasts. onCreateDialog registers timerReceiver before
 * building the dialog, and onDestroy unregisters it. While it is registered, countdown broadcasts
 * move the bar unless the user is dragging it.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dalnonix.playervideo.R;
import com.dalnonix.playervideo.widget.CircularSeekBar;

public class SleepTimerDialog extends DialogFragment {

    public AppSettings settings;
    public AlertDialog.Builder dialogBuilder;
    public TextView minuteText, onText, offText;
    public CircularSeekBar timerSeekBar;
    public Switch timerSwitch;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch.
     */
    public boolean isTracking;
    /**
     * Defaults only; createDialog replaces both with the theme accent color.
     */
    public int pointerColor = 0xFFDB002B;
    public int circleProgressColor = 0xFFFF1744;
    public BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.videotube.podcast.INTENT_TIMER_SENDER")) {
                // A missing extra yields 0, which moves the bar to its start.
                int timer = intent.getIntExtra("timer", 0);
                // While the user drags the bar, the countdown leaves it alone.
                if (!isTracking) timerSeekBar.setProgress(timer);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The receiver runs on the main thread, as onCreateDialog does, so a countdown broadcast
        // cannot be handled before createDialog assigns timerSeekBar.
        registerTimerReceiver();
        return createDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(timerReceiver);
        super.onDestroy();
    }

    public final Dialog createDialog(final FragmentActivity activity) {
        settings = new AppSettings(activity);
        final ThemeColors theme = settings.getThemeColors();
        settings.getSleepTimerMillis();

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View timerLayout = inflater.inflate(R.layout.sleep_time_dialog, null);
        dialogBuilder = AppUtils.createDialogBuilder(activity);
        dialogBuilder.setTitle("Time sleep");
        dialogBuilder.setView(timerLayout);

        onText = timerLayout.findViewById(R.id.txt_on);
        offText = timerLayout.findViewById(R.id.txt_off);

        minuteText = timerLayout.findViewById(R.id.txt_minute);
        minuteText.setText(DurationFormatter.formatTime(settings.getSleepTimerMillis()));
        minuteText.setTextColor(theme.getPrimaryTextColor());
        offText.setTextColor(theme.getPrimaryTextColor());
        onText.setTextColor(theme.getPrimaryTextColor());

        pointerColor = theme.getAccentColor();
        circleProgressColor = theme.getAccentColor();

        timerSeekBar = timerLayout.findViewById(R.id.seek_timer);
        timerSeekBar.setCircleColor(0xFFB5B5B5);

        // While the timer is off, the progress arc is drawn grey and the pointer keeps the accent
        // color.
        if (settings.isSleepTimerEnabled()) {
            timerSeekBar.setPointerColor(pointerColor);
            timerSeekBar.setCircleProgressColor(circleProgressColor);
        } else {
            timerSeekBar.setPointerColor(pointerColor);
            timerSeekBar.setCircleProgressColor(0xFF656565);
        }
        // 7,200,000 ms is 120 minutes, the longest duration the bar can select.
        timerSeekBar.setMax(7200000);
        timerSeekBar.setProgress(settings.getSleepTimerMillis());
        timerSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                isTracking = false;
                int timerSleep = seekBar.getProgress();
                minuteText.setText(DurationFormatter.formatTime(timerSleep));
                settings.setSleepTimerMillis(timerSleep);

                if (settings.isSleepTimerEnabled()) {
                    activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_START"));
                } else {
                    activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_END"));
                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                // Only updates the label; nothing is stored until the touch ends.
                minuteText.setText(DurationFormatter.formatTime(progress));
            }
        });

        timerSwitch = timerLayout.findViewById(R.id.switch_time);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timerSwitch.setThumbTintList(AppUtils.createTintList(getActivity()));
            timerSwitch.setTrackTintList(AppUtils.createTintList(getActivity()));
        }
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The enabled flag is saved first, whatever the stored duration is.
                settings.setSleepTimerEnabled(isChecked);
                if (isChecked) {
                    // With a stored duration of 1000 ms or less, for example 500, the timer is
                    // still marked on, but no START is sent and the bar colors are left as they
                    // were.
                    if (settings.getSleepTimerMillis() > 1000) {
                        timerSeekBar.setPointerColor(pointerColor);
                        timerSeekBar.setCircleProgressColor(circleProgressColor);
                        activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_START"));
                    }
                    timerSwitch.getThumbDrawable().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.MULTIPLY);
                    timerSwitch.getTrackDrawable().setColorFilter(theme.getAccentColor(), PorterDuff.Mode.MULTIPLY);
                } else {
                    timerSeekBar.setPointerColor(0xFF656565);
                    timerSeekBar.setCircleProgressColor(0xFF656565);
                    activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_END"));
                    timerSwitch.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    timerSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        // CompoundButton runs the listener only when the checked state actually changes, so with a
        // saved "off" the listener does not run here.
        timerSwitch.setChecked(settings.isSleepTimerEnabled());

        // Broadcasts the saved state each time the dialog is built, which covers the case where
        // setChecked did not run the listener.
        if (settings.isSleepTimerEnabled()) {
            activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_START"));
        } else {
            activity.sendBroadcast(new Intent("action.videotube.podcast.INTENT_SLEEP_TIMER_END"));
        }
        // AlertDialog closes itself after a button click, so an empty listener is enough for this
        // button to dismiss the dialog.
        dialogBuilder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        // The window type must be set before the dialog is shown; its value comes from
        // AppUtils.getOverlayWindowType.
        dialog.getWindow().setType(AppUtils.getOverlayWindowType());
        // The positive button exists only once the dialog is shown, so its color is set in the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setTextColor(theme.getAccentColor());
            }
        });
        return dialog;
    }

    /**
     * Filters for the countdown action only, the one timerReceiver handles.
     */
    public final void registerTimerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.podcast.INTENT_TIMER_SENDER");
        getActivity().registerReceiver(timerReceiver, filter);
    }
}
