/*
 * Checks RandomUtil and ByteUtil on small inputs whose answers are worked out by hand.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The random range, the glyph search and the bit sets that the archetypes are loaded with. */
public class UtilTest {

    @Test
    public void rangeStaysWithinMinAndBelowMax() {
        boolean[] seen = new boolean[3];
        // 2000 draws over three values make it near certain that each value turns up, and one
        // never drawn fails the test.
        for (int i = 0; i < 2000; i++) {
            int r = RandomUtil.range(0, 3);
            assertTrue(r >= 0 && r < 3);
            seen[r] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        assertEquals(5, RandomUtil.range(5, 5));
        // An empty or reversed range gives min back, so range(7, 2) is 7.
        assertEquals(7, RandomUtil.range(7, 2));
    }

    @Test
    public void binarySearchLooksAfterTheExclusiveLowerBound() {
        int[] codes = {32, 65, 66, 90};
        // The lower bound -1 is exclusive, so index 0 is searched, and hi 3 is inclusive, since 90
        // at index 3 is found.
        assertEquals(1, RandomUtil.binarySearch(codes, 65, -1, 3));
        assertEquals(3, RandomUtil.binarySearch(codes, 90, -1, 3));
        assertTrue(RandomUtil.binarySearch(codes, 67, -1, 3) < 0);
        // With 0 as the exclusive lower bound, 32 at index 0 is out of range and is not found.
        assertTrue(RandomUtil.binarySearch(codes, 32, 0, 3) < 0);
        // An empty array with hi -1 has nothing to search and gives a negative result.
        assertTrue(RandomUtil.binarySearch(new int[0], 65, -1, -1) < 0);
    }

    @Test
    public void bitSetAgreesWithItsCount() throws Exception {
        byte[] bits = ByteUtil.newBitSet(516);
        // 516 bits need 516 / 8 = 64.5 bytes, rounded up to 65.
        assertEquals(65, bits.length);
        for (int i : new int[] {0, 7, 8, 100, 515}) {
            ByteUtil.setBit(bits, i, true);
        }
        // Clearing bit 100 leaves four set: 0, 7, 8 and 515.
        ByteUtil.setBit(bits, 100, false);
        int set = 0;
        for (int i = 0; i < 516; i++) {
            if (ByteUtil.isBitSet(bits, i)) {
                set++;
            }
        }
        assertEquals(4, set);
        assertEquals(set, ByteUtil.countBits(bits));
        assertTrue(ByteUtil.isBitSet(bits, 7));
        // Bit 971 lies past the 520 bits the array holds, yet reads as false.
        assertFalse(ByteUtil.isBitSet(bits, 971));
        // A short length of 2 comes first, then two bytes: 1 sets bit 0 and 0x80 sets bit 15, so
        // bits count from the low end of each byte.
        byte[] read = ByteUtil.readBitSet(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 2, 1, (byte) 0x80})));
        assertTrue(ByteUtil.isBitSet(read, 0) && ByteUtil.isBitSet(read, 15));
        assertEquals(2, ByteUtil.countBits(read));
    }
}
