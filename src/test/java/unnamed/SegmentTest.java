/*
 * Tests how segments split, compact and write into one another, how SegmentPool takes and recycles
 * them, and Util's byte reversal, range comparison and bounds check. Each test starts with the
 * static pool emptied so that its head and byte count can be asserted exactly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class SegmentTest {

    /**
     * SegmentPool's state is static and shared by every test, so the pool assertions below hold
     * only if it starts with no head and zero bytes.
     */
    @Before
    public void emptyPool() {
        SegmentPool.head = null;
        SegmentPool.byteCount = 0;
    }

    /**
     * Appends count bytes from the segment's limit on, valued from, from + 1, and so on, each cast
     * to byte.
     */
    private static Segment filled(int from, int count) {
        Segment segment = SegmentPool.take();
        for (int i = 0; i < count; i++) {
            segment.data[segment.limit++] = (byte) (from + i);
        }
        return segment;
    }

    @Test
    public void splitThenCompactMergesBytesAndRecyclesTheSegment() {
        Segment head = filled(0, 100);
        head.next = head;
        head.prev = head;
        Segment tail = head.push(filled(100, 50));

        // The prefix shares the array: [0,30) in front of [30,100).
        Segment prefix = head.split(30);
        // After the split the ring runs head, tail, prefix, so tail now links to the prefix that
        // sits before head.
        assertSame(prefix, tail.next);
        assertSame(head, prefix.next);
        assertEquals(30, prefix.limit - prefix.pos);
        assertEquals(70, head.limit - head.pos);
        assertTrue(head.shared);

        // tail's bytes fit behind head's, which is shared, so no shift is needed.
        tail.compact();
        // compact moved tail's bytes into head and unlinked tail, so head's next is the prefix
        // again; 70 + 50 = 120 bytes, values 30 to 149, remain.
        assertSame(prefix, head.next);
        assertEquals(120, head.limit - head.pos);
        byte[] expected = new byte[120];
        for (int i = 0; i < 120; i++) {
            expected[i] = (byte) (30 + i);
        }
        assertArrayEquals(expected, Arrays.copyOfRange(head.data, head.pos, head.limit));

        // The emptied tail is the pool's only entry; take hands it back reset and drops the count
        // to 0.
        assertSame(tail, SegmentPool.head);
        assertEquals(2048, SegmentPool.byteCount);
        Segment reused = SegmentPool.take();
        assertSame(tail, reused);
        assertEquals(0, reused.limit);
        assertNull(reused.next);
        assertEquals(0, SegmentPool.byteCount);

        // head is now its prefix's only neighbour; popping head leaves the prefix alone.
        assertSame(prefix, head.pop());
        assertSame(prefix, prefix.next);
        assertNull(prefix.pop());
    }

    @Test
    public void writeToShiftsAnUnsharedSinkAndRefusesWhatCannotFit() {
        Segment sink = filled(0, 2000);
        sink.pos = 1500;
        Segment source = filled(7, 100);

        source.writeTo(sink, 100);

        // The unshared sink's 500 readable bytes were moved to index 0 and the 100 appended: limit
        // 500 + 100 = 600, data[0] is (byte) 1500 = 220, and data[500] is source's first byte, 7.
        assertEquals(0, sink.pos);
        assertEquals(600, sink.limit);
        assertEquals(1500 % 256, sink.data[0] & 0xff);
        assertEquals(7, sink.data[500]);
        assertEquals(100, source.pos);
        try {
            filled(0, 2000).writeTo(sink, 1500);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A shared segment is never pooled.
        Segment shared = new Segment(sink);
        SegmentPool.recycle(shared);
        assertNull(SegmentPool.head);
    }

    @Test
    public void utilReversesBytesComparesRangesAndChecksBounds() {
        assertEquals(0x44332211, Util.reverseBytes(0x11223344));
        assertEquals(0x000000f0, Util.reverseBytes(0xf0000000));
        assertEquals((short) 0x80ff, Util.reverseBytes((short) 0xff80));
        assertTrue(Util.rangeEquals(new byte[] {1, 2, 3}, 1, new byte[] {9, 2, 3}, 1, 2));
        assertFalse(Util.rangeEquals(new byte[] {1, 2, 3}, 0, new byte[] {1, 2, 4}, 0, 3));
        // 4 + 6 = 10 reaches the size exactly and passes; 5 + 6 = 11 exceeds it and throws.
        Util.checkOffsetAndCount(10, 4, 6);
        try {
            Util.checkOffsetAndCount(10, 5, 6);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            assertEquals("size=10 offset=5 byteCount=6", e.getMessage());
        }
    }
}
