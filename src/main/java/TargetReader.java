/**
 * Reads a target assignment from packaged data: a flag of {@code 1}
 * selects the object's own pool index, anything else the index
 * returned by {@link Camera#getFollowedIndex()}.
 */
final class TargetReader {

    /**
     * Reads the flag at {@code data[off]} and stores the chosen index in
     * {@link KeyHandler#pendingItem}.
     */
    public static final void readTarget(SceneObject person, int off, short[] data) {
        // off is incremented but, being a parameter, the caller does not see the new offset.
        if (data[off++] == 1) {
            KeyHandler.pendingItem = person.getPoolIndex();
        } else {
            KeyHandler.pendingItem = Camera.getFollowedIndex();
        }
    }
}
