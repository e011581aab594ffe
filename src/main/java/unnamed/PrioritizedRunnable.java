package unnamed;

import com.squareup.picasso.Picasso;

/** A task NetworkAwareExecutor orders by priority, then by sequence (Picasso's BitmapHunter). */
abstract class PrioritizedRunnable implements Runnable {
    /**
     * Consulted only when two tasks have equal priority.
     */
    int sequence;

    abstract Picasso.Priority getPriority();
}
