package unnamed;

/**
 * Process-wide free list linked through next and guarded by the class lock. It is capped at 65536
 * bytes, which is 32 segments.
 */
final class SegmentPool {

    static Segment head;

    /** Total bytes in this pool. */
    static long byteCount;

    private SegmentPool() {
    }

    /**
     * Returns a new segment. This is either a recycled segment, or it is allocated on the heap if
     * the pool is empty.
     */
    static Segment take() {
        synchronized (SegmentPool.class) {
            if (head != null) {
                Segment result = head;
                head = result.next;
                result.next = null;
                // Every pooled segment counts as a full 2048 bytes.
                byteCount -= 2048L;
                return result;
            }
        }

        return new Segment(); // Pool is empty. Don't zero-fill while holding a lock.
    }

    /**
     * Puts the segment up for reuse, or does nothing if the segment is shared or the pool is full.
     */
    static void recycle(Segment segment) {
        // The caller must unlink the segment first, as compact does with pop.
        if (segment.next != null || segment.prev != null)
            throw new IllegalArgumentException();
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            if (byteCount + 2048L > 65536L) return; // Pool is full.
            byteCount += 2048L;
            segment.next = head;
            // Resets the segment so the next taker gets it empty.
            segment.limit = 0;
            segment.pos = 0;
            head = segment;
        }
    }

}
