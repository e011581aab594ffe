/*
 * Records in-flight OkHttp calls: executed adds a call and finished removes it. finished throws
 * AssertionError when no entry for that call remains. Both methods lock on the dispatcher.
 */
package unnamed;

import com.squareup.okhttp.Call;

import java.util.ArrayDeque;
import java.util.Deque;

@SuppressWarnings("WeakerAccess")
public final class Dispatcher {

    // Calls currently in flight.
    public final Deque<Call> executedCalls;

    public Dispatcher() {
        executedCalls = new ArrayDeque<>();
    }

    public synchronized void executed(Call call) {
        executedCalls.add(call);
    }

    public synchronized void finished(Call call) {
        if (!executedCalls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
    }

}
