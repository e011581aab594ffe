package unnamed;

import okhttp3.Route;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TrackSet {
    /**
     * The set is public and unsynchronized, so direct access bypasses the locking these methods
     * use; LinkedHashSet keeps insertion order.
     */
    public final Set<Route> tracks = new LinkedHashSet<>();

    public synchronized void removeTrack(Route track) {
        tracks.remove(track);
    }

    public synchronized void addTrack(Route track) {
        tracks.add(track);
    }

    public synchronized boolean containsTrack(Route track) {
        return tracks.contains(track);
    }
}
