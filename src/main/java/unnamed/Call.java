/*
 * Contract for a request that runs synchronously for an okhttp3 Response, or is queued with a
 * Callback, and can be cancelled.
 */
package unnamed;

import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public interface Call extends Cloneable {
    Response execute() throws IOException;

    void enqueue(Callback responseCallback);

    void cancel();

    boolean isCanceled();

    interface Factory {
    }
}
