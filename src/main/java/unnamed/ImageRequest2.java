package unnamed;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Base for a single image load aimed at a target of type T. The target is held only weakly, so a
 * pending request never keeps a view or activity alive on its own.
 */
public abstract class ImageRequest2<T> {



    public final Picasso picasso;
    public final WeakReference<T> target;
    public final int width;
    public final int height;

    public final boolean fadeIn;
    public boolean cancelled;
    public boolean done;
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String key;
    public final Object tag;
    public final Request request;

    public ImageRequest2(Picasso picasso, T target, Request request, int width, int height,
                          int errorResId, Drawable errorDrawable, String key, Object tag, boolean fadeIn) {
        this.picasso = picasso;
        this.request = request;
        // A null target gives a null reference, and getTarget then returns null. Registering with
        // the loader's queue lets a collected target be traced back to this request through
        // TargetReference.request.
        this.target = target == null ? null : new TargetReference<>(this, target, PicassoInternals.REFERENCE_QUEUE);
        this.width = width;
        this.height = height;
        this.fadeIn = fadeIn;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // without an explicit tag the request identifies itself
        this.tag = tag == null ? this : tag;
    }




    public abstract void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom);

    public abstract void onLoadFailed();

    /**
     * Only sets the flag; the work itself stops only where code checks isCancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * @return the key for this request.
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the target width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the target height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the {@link Picasso} for this request
     */
    public Picasso getPicasso() {
        return picasso;
    }

    /**
     * @return the {@link Picasso.Priority} for this request
     */
    public Picasso.Priority getPriority() {
        return request.priority;
    }

    /**
     * @return the {@link Request} for this request
     */
    public Request getRequest() {
        return request;
    }

    /**
     * @return tag used to identify this request
     */
    public Object getTag() {
        return tag;
    }

    /**
     * @return the target, or null if there is none or it has been collected
     */
    public T getTarget() {
        return target == null ? null : target.get();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }



    /**
     * Weak reference that carries its owning request, so that when the referent is collected and
     * enqueued, the request it belonged to can be found.
     */
    public static class TargetReference<M> extends WeakReference<M> {
        public final ImageRequest2 request;

        public TargetReference(ImageRequest2 request, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.request = request;
        }
    }
}
