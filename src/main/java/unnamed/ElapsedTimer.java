package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * A simple timing mechanism that records a start and an end time. Ending or aborting the timer
 * releases its latch.
 */
public final class ElapsedTimer {
    /**
     * Released exactly once, by either end or abort, so waiters unblock in both cases.
     */
    public final CountDownLatch latch = new CountDownLatch(1);
    /**
     * -1 marks "not set yet" for both timestamps.
     */
    public long startTime = -1;

    /**
     * This is either the end time, or the start time minus one if an abort was called.
     */
    public long endTime = -1;

    /**
     * Starts the timer. It is only valid to call this once.
     */
    public void start() {
        if (startTime != -1) {
            throw new IllegalStateException();
        }
        startTime = System.nanoTime();
    }

    /**
     * Ends the timer. It is only valid to call this once after calling {@link #start}.
     */
    public void end() {
        if (endTime != -1 || startTime == -1) {
            throw new IllegalStateException();
        }
        endTime = System.nanoTime();
        latch.countDown();
    }

    /**
     * Signals that the current action being timed has been aborted.
     */
    public void abort() {
        if (endTime != -1 || startTime == -1) {
            throw new IllegalStateException();
        }
        // A value just below startTime marks an abort, so elapsed time comes out as -1.
        endTime = startTime - 1;
        latch.countDown();
    }
}
