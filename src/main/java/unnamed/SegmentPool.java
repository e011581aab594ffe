package unnamed;

public final class SegmentPool {
  /** The maximum number of bytes to pool. */
  static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singly-linked list of segments. */
  public static Segment next;

  /** Total bytes in this pool. */
  public static long byteCount;

  public static Segment take() {
    synchronized (SegmentPool.class) {
      if (next != null) {
        Segment result = next;
        next = result.next;
        result.next = null;
        // Every pooled segment counts as 8192 bytes, so the 64 KiB limit holds at most 8 segments.
        byteCount -= 8192L;
        return result;
      }
    }
    return new Segment(); // Pool is empty.
  }

  public static void recycle(Segment segment) {
    // Only segments unlinked from any list may be pooled.
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    if (segment.shared) return; // This segment cannot be recycled.
    synchronized (SegmentPool.class) {
      if (byteCount + 8192L > MAX_SIZE) return; // Pool is full.
      byteCount += 8192L;
      segment.next = next;
      // pos and limit are reset so take() hands out an empty segment.
      segment.pos = segment.limit = 0;
      next = segment;
    }
  }
}
