package com.dalnonix.playervideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers: wait for work of other threads, and find what a screen shows. */
public final class Ui {

    /** Runs the main looper until the condition holds; results come from worker threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds. Between checks the main looper runs, so callbacks that
        // workers post to it are delivered.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
        // One more pass runs what was posted together with the result.
        idle();
    }

    /** The shown views of a type under the root. */
    public static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A hidden view ends the walk, so its children are skipped even when they are themselves
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    /** Of the shown lists whose adapter is of exactly the class, the one with the most rows; or null. */
    public static RecyclerView list(View root, Class<?> adapterType) {
        RecyclerView fullest = null;
        for (RecyclerView list : shown(root, RecyclerView.class)) {
            // The adapter class must match exactly, so subclasses don't count. On a tie in row
            // count the list found first is kept.
            if (list.getAdapter() != null && list.getAdapter().getClass() == adapterType && (fullest == null
                    || list.getAdapter().getItemCount() > fullest.getAdapter().getItemCount())) {
                fullest = list;
            }
        }
        return fullest;
    }

    /** Taps a row, scrolling it into view first. */
    public static void click(RecyclerView list, int position) {
        // Rows that are not laid out have no view holder, so findViewHolderForAdapterPosition
        // would give null without this scroll.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Runs what is due on the main looper, frames included. */
    public static void idle() {
        // Moves the looper clock 20 ms, so frames and posts delayed up to 20 ms run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The texts of the shown views under the root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView text : shown(root, TextView.class)) texts.add(text.getText().toString());
        return texts;
    }
}
