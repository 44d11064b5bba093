/**
 * Hands out the one scratch buffer for number text (GameEngine.charBuffer).
 */
public class CharBufferPool {
    public static char[] take() {
        // Every caller gets the same array, so the text must be drawn before the next take
        // overwrites it.
        return GameEngine.charBuffer;
    }

    // Gives the buffer back; with one buffer there is nothing to keep.
    public static void release() {
    }

    // Writes the decimal digits of value (a '+' before a positive value when plusSign) and returns
    // their count.
    public static int formatNumber(int value, char[] buffer, boolean plusSign) {
        String text = String.valueOf(value);
        if (plusSign && value > 0) {
            text = "+" + text;
        }
        // The buffer must hold up to 11 chars, for example -2147483648 or +2147483647.
        text.getChars(0, text.length(), buffer, 0);
        return text.length();
    }
}
