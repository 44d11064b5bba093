public class BufferSwapper
{
  private static int[] scratch = new int[3];

  // exchanges the bytes at offset 41 of the first buffer with the second buffer
  public static void swapHeader(byte[] buffer, byte[] header)
  {
    // The first buffer must hold at least 41 plus the second buffer's length bytes, or indexing
    // throws.
    for (int i = 0; i < header.length; i++) {
      byte tmp = buffer[(41 + i)]; buffer[(41 + i)] = header[i]; header[i] = tmp;
    }
  }

  public static byte[] withHeader(byte[] buffer, byte[] header)
  {
    // The copy keeps the first buffer's length, so the second must fit after offset 41.
    byte[] result = new byte[buffer.length];
    System.arraycopy(buffer, 0, result, 0, buffer.length);
    System.arraycopy(header, 0, result, 41, header.length);
    return result;
  }
}
