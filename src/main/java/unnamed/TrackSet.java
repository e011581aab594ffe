package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TrackSet {
    /**
     * The set is public and unsynchronized, so direct access bypasses the locking these methods
     * use; LinkedHashSet keeps insertion order.
     */
    public final Set<TrackRef> tracks = new LinkedHashSet<>();

    public synchronized void removeTrack(TrackRef track) {
        tracks.remove(track);
    }

    public synchronized void addTrack(TrackRef track) {
        tracks.add(track);
    }

    public synchronized boolean containsTrack(TrackRef track) {
        return tracks.contains(track);
    }
}
