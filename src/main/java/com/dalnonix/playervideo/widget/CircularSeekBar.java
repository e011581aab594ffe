/*
 * CircularSeekBar is a View that draws a grey ring, a progress arc and a round pointer at the
 * arc's end. Progress is kept within 0 to max, and every change redraws and tells the listener
 * whether the user caused it. A touch sends start on down, progress on down and on each move, and
 * stop on up or cancel. The touch angle, not its distance from the centre, sets the value.
 */
package com.dalnonix.playervideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring, an arc from 12 o'clock for the progress and a dot at its end. Dragging
 * round the ring sets the progress.
 */
public class CircularSeekBar extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private OnSeekChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 8 dp stroke is converted to pixels; at density 2 it is 16 px. Only the ring and the
        // arc are stroked, and the pointer is filled.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{circlePaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        circlePaint.setColor(0xFFB5B5B5);
        progressPaint.setColor(0xFFFF1744);
        pointerPaint.setColor(0xFFFF1744);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // setProgress(150) with max 100 stores 100, and -5 stores 0. The listener is called on
        // every set, even when the value does not change, and with fromUser false for calls from
        // code.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset keeps the centred stroke and the pointer inside the view; the pointer's radius
        // equals the stroke width.
        float inset = progressPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, circlePaint);
        // Progress 25 of 100 sweeps 90 degrees. A max of 0 draws no arc instead of dividing by
        // zero.
        float sweep = max > 0 ? 360f * progress / max : 0;
        // Canvas angles run clockwise from 3 o'clock, so starting at -90 puts the arc's start at
        // 12 o'clock.
        canvas.drawArc(bounds, -90, sweep, false, progressPaint);
        // The pointer sits at the arc's end. A sweep of 90 gives an angle of 0 radians, at the
        // oval's right edge.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(bounds.centerX() + (float) (bounds.width() / 2 * Math.cos(angle)),
                bounds.centerY() + (float) (bounds.height() / 2 * Math.sin(angle)), inset, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // Returning true on down claims the gesture, so move and up events follow.
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The progress at a touch point: its angle clockwise from 12 o'clock. */
    private int progressAt(float x, float y) {
        // Screen y grows downward, so height/2 minus y is positive above the centre. atan2(dx, up)
        // then measures clockwise from 12 o'clock: a touch straight up gives 0 and one straight
        // right gives 90.
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        // The left half comes out negative. A touch straight left gives -90, which becomes 270.
        if (degrees < 0) degrees += 360;
        // 270 degrees with max 100 gives 75, and 359 degrees rounds to 100.
        return (int) Math.round(degrees / 360 * max);
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }
}
