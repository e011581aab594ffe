package unnamed;

import android.graphics.Color;

import com.squareup.picasso.Picasso;

import java.lang.ref.ReferenceQueue;

/** Stand-ins for Picasso's package-private reference queue and debug colours. */
final class PicassoInternals {
    /** ImageRequest2's own queue: Picasso's cleanup thread only takes its own references. */
    static final ReferenceQueue<Object> REFERENCE_QUEUE = new ReferenceQueue<>();

    /** Green from memory, blue from disk, red from the network. */
    static int debugColor(Picasso.LoadedFrom loadedFrom) {
        switch (loadedFrom) {
            case MEMORY:
                return Color.GREEN;
            case DISK:
                return Color.BLUE;
            default:
                return Color.RED;
        }
    }
}
