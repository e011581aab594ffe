/*
 * Base task that runs its body under a formatted thread name. It restores the previous name
 * afterwards, because pooled threads are reused by other tasks.
 */
package unnamed;

import okhttp3.internal.Util;

/**
 * A {@link Runnable} implementation which always sets its thread name.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = Util.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            // Runs in finally, so the name is restored even when execute throws.
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
