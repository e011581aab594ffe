package unnamed;

/** The fields of okio's package-private Segment that SegmentPool uses. */
final class Segment {
    Segment next;
    Segment prev;
    /**
     * Bytes are readable from pos up to, but not including, limit.
     */
    boolean shared;
    int pos;
    int limit;
}
