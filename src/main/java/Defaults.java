/**
 * Declares a shared unusedIds array constant, initialised to null.
 */
public interface Defaults
{
    public static final int unusedIds[] = null;
}
