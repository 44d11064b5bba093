/**
 * Player control: drives the focused object from the keys held in play. A held direction
 * (eight, with the diagonals) turns and moves the object through its heading (slot 14) and a
 * release stops it; the action key sends its actor event 126.
 */
final class PlayerControl {
    public static final int ACTION_EVENT = 126;
    // Direction bits of KeyHandler.modifierKeys, and the headings they give.
    private static final int[] MASKS = {256, 288, 32, 160, 128, 192, 64, 320};
    /**
     * MASKS[i] gives ANGLES[i]: bits 256, 32, 128 and 64 give 0, 90, 180 and 270, their pairs the
     * diagonals, e.g. 288 = 256 | 32 gives 45. Two opposite bits together match nothing.
     */
    private static final int[] ANGLES = {0, 45, 90, 135, 180, 225, 270, 315};

    public static final void update(int poolIndex) {
        if (poolIndex == -1) {
            return;
        }
        SceneObject obj = SceneObject.get(poolIndex);
        int heading = obj.getSlot(14);
        // An object without slot 14 is not steered but can still send its action event.
        if (heading != -1) {
            int angle = headingOf(KeyHandler.modifierKeys);
            if (angle == -1) {
                // No direction held: the heading slot is marked, which stops the object.
                obj.markSlot(14);
            } else {
                SpriteRotation.rotateTo(obj, heading, angle);
                SceneObject.flags[heading] = 0;
            }
        }
        if ((KeyHandler.heldKeys & 16) != 0) {
            Actors.sendEvent(poolIndex, ACTION_EVENT);
        }
    }

    // The heading of the held directions, or -1 when none is held.
    public static final int headingOf(int keys) {
        // Non-direction bits, the action key among them, are dropped so they do not spoil the
        // match.
        keys &= 256 | 128 | 64 | 32;
        for (int i = 0; i < MASKS.length; i++) {
            if (keys == MASKS[i]) {
                return ANGLES[i];
            }
        }
        return -1;
    }
}
