package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

@SuppressWarnings("WeakerAccess")
public final class yk {

    // Calls currently in flight.
    public final Deque<qk> a;

    public yk() {
        new ArrayDeque<>();
        new ArrayDeque<>();
        a = new ArrayDeque<>();
    }

    public synchronized void a(qk call) {
        a.add(call);
    }

    public synchronized void b(qk call) {
        // Removing a call that was never added, or removing it twice, throws AssertionError rather
        // than passing silently.
        if (!a.remove(call)) throw new AssertionError("Call wasn't in-flight!");
    }

}
