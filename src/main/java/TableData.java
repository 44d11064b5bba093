import java.io.DataInputStream;
import java.io.IOException;

public class TableData
{
  public static short[] parents;
  public static short[] tags;
  public static short[] sizes;
  public static short[] keys;
  public static short[] values;
  public static short[] pairKeys;
  public static short[] pairValues;
  public static short[] extras;

  public static final int getNodeCount()
  {
    return parents.length;
  }

  public static final int getSizeCount() {
    return sizes.length;
  }

  public static final int getKeyCount() {
    return keys.length;
  }

  public static final int getPairCount() {
    return pairKeys.length;
  }

  public static final int getTag(int paramInt) {
    return tags[paramInt];
  }

  public static final int getSize(int paramInt) {
    return sizes[paramInt];
  }

  public static void load(DataInputStream paramDataInputStream)
  {
    try
    {
      // Header order is nodes, sizes, key pairs, pair entries, extras; each node stores parent
      // then tag.
      int i = paramDataInputStream.readShort();
      int j = paramDataInputStream.readShort();
      int k = paramDataInputStream.readShort();
      int m = paramDataInputStream.readShort();
      int n = paramDataInputStream.readShort();
      parents = new short[i];
      tags = new short[i];
      for (int i1 = 0; i1 < i; i1++) {
        parents[i1] = paramDataInputStream.readShort();
        tags[i1] = paramDataInputStream.readShort();
      }
      sizes = new short[j];
      for (int i1 = 0; i1 < j; i1++)
        sizes[i1] = paramDataInputStream.readShort();
      keys = new short[k];
      values = new short[k];
      for (int i1 = 0; i1 < k; i1++) {
        keys[i1] = paramDataInputStream.readShort();
        values[i1] = paramDataInputStream.readShort();
      }
      pairKeys = new short[m];
      pairValues = new short[m];
      for (int i1 = 0; i1 < m; i1++) {
        pairKeys[i1] = paramDataInputStream.readShort();
        pairValues[i1] = paramDataInputStream.readShort();
      }
      extras = new short[n];
      for (int i1 = 0; i1 < n; i1++)
        extras[i1] = paramDataInputStream.readShort();
    }catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
  }

  /**
   * Walks parent links until it meets the second node or a parent of -1; a cycle without either
   * never ends.
   */
  public static boolean isAncestor(int paramInt1, int paramInt2)
  {
    if (paramInt1 == paramInt2) {
      return true;
    }
    while (true) {
      int i = parents[paramInt1];
      if (i == paramInt2)
        return true;
      if (i == -1) {
        return false;
      }
      paramInt1 = i;
    }
  }

  public static int getParent(int paramInt)
  {
    // -1 stays -1, so the call can be repeated up a chain safely at the root.
    if (paramInt != -1)
    	paramInt = parents[paramInt];
		return paramInt;
  }
}
