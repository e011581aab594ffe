/*
 * Wraps each pooled task so that its thread drops to background priority before running the task.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Picasso's package-private thread factory: background-priority threads. */
final class ThreadUtils {

    static final class PoolThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable runnable) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set inside the new thread, since this call changes the priority of the
                    // calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            });
        }
    }
}
