/*
 * Loads a node tree and several short tables from a stream and answers ancestor queries. load
 * reads five counts, then node parent and tag pairs, sizes, key and value pairs, pair keys and
 * values, and extras, in that order. An IOException is printed and leaves the arrays filled so
 * far. A parent of -1 marks a root.
 */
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

  public static final int getTag(int node) {
    return tags[node];
  }

  public static final int getSize(int index) {
    return sizes[index];
  }

  public static void load(DataInputStream in)
  {
    try
    {
      // readShort is signed, so a count above 32767 comes back negative and the allocation throws
      // NegativeArraySizeException.
      int nodeCount = in.readShort();
      int sizeCount = in.readShort();
      int keyCount = in.readShort();
      int pairCount = in.readShort();
      int extraCount = in.readShort();
      parents = new short[nodeCount];
      tags = new short[nodeCount];
      for (int index = 0; index < nodeCount; index++) {
        parents[index] = in.readShort();
        tags[index] = in.readShort();
      }
      sizes = new short[sizeCount];
      for (int index = 0; index < sizeCount; index++)
        sizes[index] = in.readShort();
      keys = new short[keyCount];
      values = new short[keyCount];
      for (int index = 0; index < keyCount; index++) {
        keys[index] = in.readShort();
        values[index] = in.readShort();
      }
      pairKeys = new short[pairCount];
      pairValues = new short[pairCount];
      for (int index = 0; index < pairCount; index++) {
        pairKeys[index] = in.readShort();
        pairValues[index] = in.readShort();
      }
      extras = new short[extraCount];
      for (int index = 0; index < extraCount; index++)
        extras[index] = in.readShort();
    }catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static boolean isAncestor(int node, int ancestor)
  {
    // A node is its own ancestor. With parents {-1, 0, 1}, isAncestor(2, 0) checks parent 1, then
    // parent 0, and returns true.
    if (node == ancestor) {
      return true;
    }
    // This relies on parents having no cycle; a cycle would loop forever.
    while (true) {
      int parent = parents[node];
      if (parent == ancestor)
        return true;
      if (parent == -1) {
        return false;
      }
      node = parent;
    }
  }

  /**
   * -1 passes through unchanged, so chaining upward from a root stays at -1.
   */
  public static int getParent(int node)
  {
    if (node != -1)
    	node = parents[node];
		return node;
  }
}
