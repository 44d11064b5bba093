/*
 * Draws a bar above a scene object, sized by how far its slot-19 value is below its maximum.
 * activate takes a Boot sprite slot, stores it at base+2, starts animation 5 and rescales the
 * vertical offset at base+1 by Resources.scale/24. deactivate releases the slot. activeCount
 * tracks how many are active.
 */
import javax.microedition.lcdui.Graphics;

final class Meter {
    public static int activeCount = 0;

    public static final void activate(SceneObject obj, int base) {
        int i = Boot.allocate();
        setSlot(base, i);
        Boot.setSprite(i, 5, 0);
        Boot.play(i, 5, 0, false);
        // Example: a stored 12 with Resources.scale 48 becomes 24.
        setTime(base, Resources.scale * getTime(base) / 24);
        ++activeCount;
    }

    public static final void render(SceneObject obj, int base, Graphics g) {
        // Positions have 10 fraction bits; the shift gives pixels, and subtracting the camera
        // origin makes them screen-relative.
        int x = obj.getX() >> 10;
        int y = obj.getY() >> 10;
        x -= Camera.viewLeft;
        y -= Camera.viewTop;
        int animSlot = obj.getSlot(19);

        if(animSlot != -1) {
            int slot = getSlot(base);
            int currentHealth = StateApplyBehavior.getValue(animSlot);
            int maximumHealth = StateApplyBehavior.getMaxValue(animSlot);
            int sceneIndexC = 0;
            int sceneIndexD = obj.getSlotValue(44);

            if(sceneIndexD != -1) {
                sceneIndexC = FloatingText.getTimeLeft(sceneIndexD);
            }

            if(currentHealth != 0) {
                // Drawn while the value is below its maximum, or at maximum when state is 1 and
                // the slot-44 timer is not running; a value of 0 hides it.
                if(currentHealth != maximumHealth || getState(base) == 1 && sceneIndexC <= 0) {
                    // Example: sprite width 40 and value 30 of 40 give 40 - 30 = 10, the missing
                    // part.
                    int width = Boot.getWidth(slot) - Boot.getWidth(slot) * currentHealth / maximumHealth;

                    if(obj.isDirty()) {
                        Boot.setClipWidth(slot, width);
                        Boot.draw(slot, x, y - 38 - getTime(base), 0);
                    }

                }
            }
        }
    }

    public static final void deactivate(SceneObject obj, int base) {
        int slot = getSlot(base);
        Boot.release(slot);
        setSlot(base, -32767);
        --activeCount;
    }

    public static final int getTime(int base) {
        return SceneObject.flags[base + 1];
    }

    public static final void setTime(int base, int value) {
        SceneObject.flags[base + 1] = value;
    }

    public static final int getState(int base) {
        return SceneObject.flags[base + 3];
    }

    public static final void setState(int base, int value) {
        SceneObject.flags[base + 3] = value;
    }

    public static final int getSlot(int base) {
        return SceneObject.flags[base + 2];
    }

    public static final void setSlot(int base, int slot) {
        SceneObject.flags[base + 2] = slot;
    }
}
