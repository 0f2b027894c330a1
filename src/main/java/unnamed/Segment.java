package unnamed;

/**
 * Fixed 2048-byte chunk of a buffer. Readable bytes are data[pos..limit), and bytes before pos are
 * already consumed. The code relies on 0 <= pos <= limit <= 2048.
 */
final class Segment {

    /** The next segment in a linked or circularly-linked list. */
    Segment next;

    /** The previous segment in a circularly-linked list. */
    Segment prev;

    final byte[] data;

    /** The next byte of application data byte to read in this segment. */
    int pos;

    /** The first byte of available data ready to be written to. */
    int limit;

    /** True if other segments or byte strings use the same byte array. */
    boolean shared;

    /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
    boolean owner;

    /**
     * A fresh segment owns its array, so writeTo may append to it. It is unshared, so the pool may
     * reuse it.
     */
    Segment() {
        this.data = new byte[2048];
        this.owner = true;
        this.shared = false;
    }

    /**
     * Both segments now see the same bytes, so the source is flagged shared. After that the pool
     * won't take it and writeTo won't shift its bytes.
     */
    Segment(Segment shareFrom) {
        this(shareFrom.data, shareFrom.pos, shareFrom.limit);
        shareFrom.shared = true;
    }

    /**
     * Wraps an array without owning it, so writeTo refuses to append here and recycle skips it.
     */
    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.owner = false;
        this.shared = true;
    }

    /**
     * Removes this segment of a circularly-linked list and returns its successor.
     * Returns null if the list is now empty.
     */
    public Segment pop() {
        // Taken before unlinking. In a one-element list next points back to this, so the list
        // becomes empty.
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        // Links must be cleared because recycle rejects a segment that is still linked.
        next = null;
        prev = null;
        return result;
    }

    /**
     * Splits this head of a circularly-linked list into two segments. The first segment contains
     * the data in {@code [pos..pos+byteCount)}. The second segment contains the data in
     * {@code [pos+byteCount..limit)}. Both segments share the same byte array.
     *
     * <p>Returns the new head of the circularly-linked list.
     */
    public Segment split(int byteCount) {
        // The prefix must get at least one byte and at most the readable count. For example, pos
        // 100 and limit 300 allow 1 to 200.
        if (byteCount <= 0 || byteCount > limit - pos) {
            throw new IllegalArgumentException();
        }

        Segment prefix = new Segment(this);

        prefix.limit = prefix.pos + byteCount;
        pos += byteCount;
        // Inserting after prev places the prefix just before this. With pos 100 and byteCount 50,
        // the prefix covers [100,150) and this covers [150,limit).
        prev.push(prefix);
        return prefix;
    }

    /**
     * Appends {@code segment} after this segment in the circularly-linked list.
     * Returns the pushed segment.
     */
    public Segment push(Segment segment) {
        // This segment must already be in a circular list, because next is dereferenced.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }

    /** Moves {@code byteCount} bytes from this segment to {@code sink}. */
    public void writeTo(Segment sink, int byteCount) {
        if (!sink.owner)
            throw new IllegalArgumentException();
        // Shifting moves unread bytes down to index 0, which would corrupt other segments viewing
        // a shared array.
        if (sink.limit + byteCount > 2048) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared)
                throw new IllegalArgumentException();
            // The bytes must fit even after the shift. With pos 1000, limit 1800 and byteCount
            // 1000, the append fails in place but fits as 800+1000 after shifting.
            if (sink.limit + byteCount - sink.pos > 2048)
                throw new IllegalArgumentException();
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        // This segment is expected to hold byteCount readable bytes; that isn't checked here.
        System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        pos += byteCount;
    }

    /**
     * Merges this segment into its predecessor when the predecessor has room for its data, so
     * that this segment can be recycled.
     */
    public void compact() {
        if (prev == this) throw new IllegalStateException();
        if (!prev.owner) return; // Cannot compact: prev isn't writable.
        int byteCount = limit - pos;
        // The free space is the tail after limit, plus the bytes before pos, which a shift
        // reclaims only when unshared. For example, unshared pos 500 and limit 2000 give
        // 48+500=548.
        int availableByteCount = 2048 - prev.limit + (prev.shared ? 0 : prev.pos);
        if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space.
        writeTo(prev, byteCount);
        // Must pop before recycle, which throws on a linked segment.
        pop();
        SegmentPool.recycle(this);
    }

}
