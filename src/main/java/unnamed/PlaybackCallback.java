package unnamed;

/** Implemented by the music player service. */
public interface PlaybackCallback {
}
