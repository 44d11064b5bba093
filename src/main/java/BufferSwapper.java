public class BufferSwapper
{
  private static int[] scratch = new int[3];

  // exchanges the bytes at offset 41 of the first buffer with the second buffer
  public static void swapHeader(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    // The first buffer must hold at least 41 plus the second buffer's length bytes, or indexing
    // throws.
    for (int i = 0; i < paramArrayOfByte2.length; i++) {
      byte tmp = paramArrayOfByte1[(41 + i)]; paramArrayOfByte1[(41 + i)] = paramArrayOfByte2[i]; paramArrayOfByte2[i] = tmp;
    }
  }

  public static byte[] withHeader(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    // The copy keeps the first buffer's length, so the second must fit after offset 41.
    byte[] arrayOfByte = new byte[paramArrayOfByte1.length];
    System.arraycopy(paramArrayOfByte1, 0, arrayOfByte, 0, paramArrayOfByte1.length);
    System.arraycopy(paramArrayOfByte2, 0, arrayOfByte, 41, paramArrayOfByte2.length);
    return arrayOfByte;
  }
}
