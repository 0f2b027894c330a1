package unnamed;

import java.nio.charset.Charset;

final class Util {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Reverses the bytes of the given {@code int}. */
    public static int reverseBytes(int i) {
        // For example, 0x11223344 becomes 0x44332211. The unsigned shift keeps a top byte of 0x80
        // or more from sign-extending.
        return ((i & 0xff000000) >>> 24)
                | ((i & 0x00ff0000) >>> 8)
                | ((i & 0x0000ff00) << 8)
                | ((i & 0x000000ff) << 24);
    }

    /** Reverses the bytes of the given {@code short}. */
    public static short reverseBytes(short s) {
        // Masking to 16 bits keeps a negative short's sign bits out of the shifted byte.
        int i = s & 0xffff;
        return (short) (((i & 0x00ff) << 8) | ((i & 0xff00) >>> 8));
    }

    /**
     * Throws an {@link ArrayIndexOutOfBoundsException} with a message composed from the given
     * arguments.
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either value is. Comparing against size - offset avoids overflow
        // in offset + byteCount.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Rethrows {@code e} exactly, but without the compiler-enforced {@code throws} checks.
     */
    public static void rethrow(Throwable e) {
        Util.<RuntimeException>throwUnchecked(e);
    }

    /** Returns true if an array range is equal to another array region. */
    public static boolean rangeEquals(byte[] segmentA, int segmentOffset, byte[] bytes, int offset,
                                      int byteCount) {
        // There is no bounds check. Both ranges must exist for byteCount bytes.
        for (int i = 0; i < byteCount; i++) {
            if (segmentA[i + segmentOffset] != bytes[i + offset]) return false;
        }
        return true;
    }
}
