/*
 * Big-endian binary helpers: they read an exact byte count or a short-prefixed int array from a
 * stream, and read or write a 16-bit value in a byte array.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class StreamUtils
{
    public StreamUtils() {}

    public static byte[] readBytes(DataInputStream in, int length) throws IOException
    {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    public static int[] readIntArray(DataInputStream in) throws IOException
    {
        // A negative count makes the array allocation throw NegativeArraySizeException.
        short count = in.readShort();
        int[] values = new int[count];

        for (int i = 0; i < count; ++i)
        {
            values[i] = in.readInt();
        }

        return values;
    }

    public static short readShort(byte[] data, int offset)
    {
        // Masking each byte stops the sign extension of the low byte from spilling into the high
        // byte.
        return (short)(data[offset] << 8 & 0xff00 | data[offset + 1] & 255);
    }

    public static short writeShort(byte[] data, int offset, short value)
    {
        data[offset] = (byte)(value >> 8 & 255);
        data[offset + 1] = (byte)(value & 255);
        return value;
    }
}
