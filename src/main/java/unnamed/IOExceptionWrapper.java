package unnamed;

import okhttp3.internal.Util;

import java.io.IOException;

/**
 * Unchecked holder for a run of IOExceptions, keeping the first as the cause and the rest
 * suppressed under it.
 */
public final class IOExceptionWrapper extends RuntimeException {
    public IOException firstException;
    public IOException lastException;

    public IOExceptionWrapper(IOException cause) {
        super(cause);
        // With only one failure, first and last are the same object.
        this.firstException = this.lastException = cause;
    }

    /**
     * Returns the exception this wrapper was created with.
     */
    public IOException getFirstException() {
        return firstException;
    }

    /**
     * Returns the exception most recently added, or the first one if none was added.
     */
    public IOException getLastException() {
        return lastException;
    }

    /**
     * Records {@code e} as suppressed by the first exception and makes it the last one.
     */
    public void addSuppressedException(IOException e) {
        Util.addSuppressedIfPossible(firstException, e);
        lastException = e;
    }

}
