/*
 * One shared executor that posts every runnable to the main looper. Each runnable therefore runs
 * later on the main thread, even when execute is called from there.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs the HTTP layer's callbacks on the main thread. */
public class CallbackExecutor implements Executor {
    private static final CallbackExecutor INSTANCE = new CallbackExecutor();

    public static CallbackExecutor get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
