/**
 * Pins one scene object to another using five ints kept in the shared SceneObject.flags array at
 * base+1 to base+5. apply reads the target index, the X/Y offset and two 0/1 switches and passes
 * them to applyOffset. applyOffset copies the target's position plus the offset and, if asked,
 * turns this object's slot-15 actor to the target actor's saved direction. reset stores -1 as the
 * target, which makes applyOffset return at once.
 */
final class Attachment {
    public static final int stride = SceneObject.BASE_SIZE;

    public static final void start(SceneObject obj, int base) {
        // empty
    }

    public static final void apply(SceneObject obj, int base, int ignore) {
        int target = getTarget(base);
        int offsetX = getOffsetX(base);
        int offsetY = getOffsetY(base);
        boolean copyPosition = getFlagA(base) == 1;
        boolean copyDirection = getFlagB(base) == 1;
        applyOffset(obj, target, offsetX, offsetY, copyPosition, copyDirection);
    }

    public static final void applyOffset(SceneObject obj, int target, int offsetX, int offsetY,
                                          boolean copyPosition, boolean copyDirection) {
        // A target of -1 means unattached, as set by reset; SceneObject.get is not called for it.
        if(target == -1) {
            return;
        }

        SceneObject targetObj = SceneObject.get(target);

        if(copyPosition && target != -1) {
            // Example: a target at (5000, 2000) with offsets (1024, -512) places this object at
            // (6024, 1488).
            obj.setX(targetObj.getX() + offsetX);
            obj.setY(targetObj.getY() + offsetY);
        }

        if(copyDirection) {
            int actorA = obj.getSlot(15);
            int actorB = targetObj.getSlot(15);
            // Both objects need a slot-15 actor; if either lacks one, the direction is left alone.
            if(actorA != -1 && actorB != -1) {
                DirectionTable.moveActor(obj, actorA, DirectionTable.getSavedDir(actorB));
            }
        }

    }

    public static final void reset(SceneObject obj, int base) {
        setTarget(base, -1);
    }

    public static final int getFlagA(int base) {
        return SceneObject.flags[base + 1];
    }

    public static final void setFlagA(int base, int val) {
        SceneObject.flags[base + 1] = val;
    }

    public static final int getOffsetX(int base) {
        return SceneObject.flags[base + 2];
    }

    public static final void setOffsetX(int base, int value) {
        SceneObject.flags[base + 2] = value;
    }

    public static final int getOffsetY(int base) {
        return SceneObject.flags[base + 3];
    }

    public static final void setOffsetY(int base, int value) {
        SceneObject.flags[base + 3] = value;
    }

    public static final int getFlagB(int base) {
        return SceneObject.flags[base + 4];
    }

    public static final void setFlagB(int base, int value) {
        SceneObject.flags[base + 4] = value;
    }

    public static final int getTarget(int base) {
        return SceneObject.flags[base + 5];
    }

    public static final void setTarget(int base, int value) {
        SceneObject.flags[base + 5] = value;
    }
}
