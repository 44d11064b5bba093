import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bit sets over byte arrays: bit i is b[i >> 3] & (1 << (i & 7)).
 */
public class ByteUtil {

    public static byte[] newBitSet(int bits) {
        // Rounds up: 9 bits take 2 bytes.
        return new byte[(bits + 7) >> 3];
    }

    // Bits past the end of the array read as clear.
    public static boolean isBitSet(byte[] b, int i) {
        int index = i >> 3;
        return index < b.length && (b[index] & (1 << (i & 7))) != 0;
    }

    public static void setBit(byte[] b, int i, boolean on) {
        if (on) {
            b[i >> 3] |= (byte) (1 << (i & 7));
        } else {
            // Unlike isBitSet, setting or clearing a bit past the end throws
            // ArrayIndexOutOfBoundsException.
            b[i >> 3] &= (byte) ~(1 << (i & 7));
        }
    }

    public static int countBits(byte[] b) {
        int count = 0;
        for (int i = 0; i < b.length; i++) {
            // The 0xFF mask stops sign extension. Without it, a negative byte shifts down to -1
            // and the loop never ends.
            for (int v = b[i] & 0xFF; v != 0; v >>= 1) {
                count += v & 1;
            }
        }
        return count;
    }

    // A short byte count, then the bytes.
    public static byte[] readBitSet(DataInputStream in) throws IOException {
        // The count is a signed short, so a negative count throws NegativeArraySizeException.
        byte[] b = new byte[in.readShort()];
        in.readFully(b);
        return b;
    }
}
