import javax.microedition.lcdui.Graphics;

/**
 * Draws a meter sprite above an object whose slot-30 counter is active, with the frame chosen in
 * proportion to the counter value. initSlot allocates the sprite and stores its handle at slot+1,
 * where drawIcon reads it and clearSlot releases it.
 */
final class ObjectRender {

    public static int labelOffsetY;

    public static final void initSlot(SceneObject so, int slot) {
        int frame = 0;
        int sprite = Boot.allocate();
        setSlotValue(slot, sprite);
        Boot.setSprite(sprite, 5, frame);
        Boot.play(sprite, 8, frame, false);
        // 35/24 of a tile height; for example, 24 px tiles give a 35 px lift.
        ObjectRender.labelOffsetY = Resources.tileHeight * 35 / 24;
    }

    public static final void drawIcon(SceneObject so, int slot, Graphics g) {
        int counterSlot = so.getSlot(30);
        if (counterSlot != -1 && ScriptCounterCommand.getCounterActive(counterSlot) == 1) {
            int value = ScriptCounterCommand.getCounterValue(counterSlot);
            int x = so.getX() >> 10;
            int y = so.getY() >> 10;
            int screenX = x - Camera.viewLeft;
            int screenY = y - Camera.viewTop;
            int sprite = getSlotValue(slot);
            // Spreads values 0 to 5000 over the frames; with 11 frames, a value of 2500 gives 10 *
            // 2500 / 5000 = 5.
            int frame = (Boot.getFrameCount(sprite) - 1) * value / 5000;
            if (so.isDirty()) {
                Boot.setFrame(sprite, frame);
                Boot.draw(sprite, screenX, screenY - ObjectRender.labelOffsetY, 0);
            }

        }
    }

    public static final void clearSlot(SceneObject so, int slot) {
        Boot.release(getSlotValue(slot));
        // -32767 is written in place of the released handle.
        setSlotValue(slot, -32767);
    }

    public static final int getSlotValue(int slot) {
        return SceneObject.flags[slot + 1];
    }

    public static final void setSlotValue(int slot, int value) {
        SceneObject.flags[slot + 1] = value;
    }
}
