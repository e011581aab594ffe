/*
 * Handler that holds its target weakly; get() returns null once the target is collected.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    WeakReference<T> ref;

    public WeakHandler(T t) {
        super();
        this.ref = new WeakReference<>(t);
    }

    public T get() {
        return ref.get();
    }
}
