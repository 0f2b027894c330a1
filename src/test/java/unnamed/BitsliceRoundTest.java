/*
 * Checks four round classes that each operate on a CipherState whose declared fields are int
 * words, read and written through reflection. For each round, the test builds a random state and a
 * second state that holds only bit 5 of each word, runs the round on both, and compares the
 * results.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class BitsliceRoundTest {

    /**
     * words and state use this same array, so field i always maps to word i.
     */
    private static final Field[] WORDS = CipherState.class.getDeclaredFields();

    private static int[] words(CipherState state) throws IllegalAccessException {
        int[] words = new int[WORDS.length];
        for (int i = 0; i < WORDS.length; i++) {
            words[i] = WORDS[i].getInt(state);
        }
        return words;
    }

    private static CipherState state(int[] words) throws IllegalAccessException {
        CipherState state = new CipherState();
        for (int i = 0; i < WORDS.length; i++) {
            WORDS[i].setInt(state, words[i]);
        }
        return state;
    }

    /**
     * Each round changes the shared state in place, leaves both blocks alone, and works bit lane
     * by bit lane: a state holding only lane 5 of another, spread over all 32 bits, ends as that
     * state's lane 5, spread the same way.
     */
    @Test
    public void eachRoundWorksInPlaceLaneByLane() throws Exception {
        // The fixed seed makes the random words the same on every run.
        Random random = new Random(7);
        for (int r = 0; r < 4; r++) {
            int[] before = new int[WORDS.length];
            int[] lane = new int[WORDS.length];
            for (int i = 0; i < before.length; i++) {
                before[i] = random.nextInt();
                // Negating a 0 or 1 gives 0 or -1, so every one of the 32 bits takes bit 5's
                // value: 0x20 becomes -1 (all ones) and 0x1F becomes 0.
                lane[i] = -((before[i] >>> 5) & 1);
            }
            CipherState full = state(before);
            CipherState single = state(lane);
            byte[] input = {1, 2, 3};
            byte[] output = new byte[3];

            run(r, full, input, output);
            run(r, single, input, output);

            int[] after = words(full);
            assertNotEquals(Arrays.toString(before), Arrays.toString(after));
            int[] laneAfter = words(single);
            for (int i = 0; i < after.length; i++) {
                assertEquals(WORDS[i].getName(), -((after[i] >>> 5) & 1), laneAfter[i]);
            }
            assertArrayEquals(new byte[] {1, 2, 3}, input);
            assertArrayEquals(new byte[3], output);
        }
    }

    private static void run(int round, CipherState state, byte[] input, byte[] output) {
        // Rounds 0 to 3 each pick one class and its entry method; any other value falls through to
        // the last class.
        switch (round) {
            case 0: new BitsliceRound(state).permute(input, output); break;
            case 1: new BitsliceRound2(state).processBlock(input, output); break;
            case 2: new BitsliceRound3(state).transform(input, output); break;
            default: new BitslicedRoundFunction(state).applyRound(input, output);
        }
    }
}
