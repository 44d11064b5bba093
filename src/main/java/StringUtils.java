/*
 * String helpers: numbered placeholder substitution built on repeated indexOf replacement,
 * splitting on one character, Vector-to-array copying and a lenient boolean parser.
 */
import java.util.Vector;

public class StringUtils {

  /**
   * Replaces strings like "%0s", "%1s" with parameters.
   */
  public static String formatArgs(String s, String[] args) {
    String result = s;
    for (int i = 0; i < args.length; i++) {
      // Example: "%0s of %1s" with {"a", "b"} becomes "a of b".
      result = replaceAll(result, "%" + i + "s", args[i]);
    }
    // Any bare "%s" left over becomes the letter s.
    return replaceAll(result, "%s", "s");
  }

  /**
   * Replaces all occurrences of 'find' with 'replace' in str.
   */
  public static String replaceAll(String str, String find, String replace) {
    // A null replacement deletes every match.
    if (replace == null)
      replace = "";

    // Each pass rescans the updated string from its start.
    for (int i; (i = str.indexOf(find)) != -1; )
      str = str.substring(0, i) + replace + str.substring(i + find.length());

    return str;
  }

  public static String[] toArray(Vector vector) {
    String as[] = new String[vector.size()];
    // copyInto needs every element to be a String, or it throws ArrayStoreException.
    vector.copyInto(as);

    return as;
  }

  public static boolean parseBoolean(String value) {
    // Accepts "true" in any letter case or exactly "1"; null and everything else give false.
    return value != null
      && ("true".equals(value.toLowerCase()) || "1".equals(value));
  }

  public static String[] split(String s, int delim) {
    Vector vector = new Vector();
    int index;
    int pos = 0;

    // Example: "a,,b" split on ',' gives "a", "", "b"; a trailing delimiter adds a final empty
    // string, and no delimiter yields one element.
    while ((index = s.indexOf(delim, pos)) != -1) {
      vector.addElement(s.substring(pos, index));
      pos = index + 1;
    }
    vector.addElement(s.substring(pos));
    return toArray(vector);
  }
}
