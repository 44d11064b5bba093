import java.util.Random;

/**
 * Sleeping, random numbers and the glyph search.
 */
public class RandomUtil {
    private static final Random random = new Random();

    // Thread.sleep whose interruption is ignored.
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    // A random int in [min, max); min when max <= min.
    public static int range(int min, int max) {
        // Also keeps nextInt from getting a bound of zero or less, which it rejects.
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min);
    }

    // Index of key in the sorted a[lo + 1 .. hi], or a negative value when it is absent.
    public static int binarySearch(int[] a, int key, int lo, int hi) {
        // lo itself is never compared; the search range starts just after it.
        int low = lo + 1;
        int high = hi;
        while (low <= high) {
            // The unsigned shift halves correctly even when low + high passes Integer.MAX_VALUE.
            int mid = (low + high) >>> 1;
            if (a[mid] < key) {
                low = mid + 1;
            } else if (a[mid] > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // Minus one more than the insertion point, so an insertion point of 0 still returns a
        // negative value.
        return -(low + 1);
    }
}
