package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread unless cancel came
 * first. A RuntimeException from doInBackground is printed and onPostExecute still runs.
 */
public abstract class BackgroundTask {
    private volatile boolean cancelled;

    /** The activity the callers hand in; the hooks reach their screen through their own fields. */
    public BackgroundTask(Activity activity) {
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute();
                        }
                    }
                });
            }
        }).start();
    }

    /** Keeps onPostExecute from running; a running doInBackground goes on to its end. */
    public void cancel() {
        cancelled = true;
    }
}
