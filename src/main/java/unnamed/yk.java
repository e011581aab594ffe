package unnamed;

import com.squareup.okhttp.Call;

import java.util.ArrayDeque;
import java.util.Deque;

@SuppressWarnings("WeakerAccess")
public final class yk {

    // Calls currently in flight.
    public final Deque<Call> a;

    public yk() {
        new ArrayDeque<>();
        new ArrayDeque<>();
        a = new ArrayDeque<>();
    }

    public synchronized void a(Call call) {
        a.add(call);
    }

    public synchronized void b(Call call) {
        // Removing a call that was never added, or removing it twice, throws AssertionError rather
        // than passing silently.
        if (!a.remove(call)) throw new AssertionError("Call wasn't in-flight!");
    }

}
