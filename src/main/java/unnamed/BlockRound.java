package unnamed;

/**
 * One round of a block cipher on a CipherState. Each round class implements the round under its
 * own name; the other names do nothing.
 */
interface BlockRound {

    default void permute(byte[] input, byte[] output) {
    }

    default void processBlock(byte[] input, byte[] output) {
    }

    default void transform(byte[] input, byte[] output) {
    }

    default void applyRound(byte[] input, byte[] output) {
    }
}
