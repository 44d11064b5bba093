import javax.microedition.lcdui.Graphics;

/**
 * Draw type 41: an emitter drawn over the object. Cells: +1 archetype, +2 character, +3 the
 * Boot handle that enter allocates.
 */
final class OverlayDrawBehavior {

    public static final void enter(SceneObject obj, int base) {
        int handle = Boot.allocate();
        if (handle != -1) {
            Boot.setSprite(handle, SceneObject.flags[base + 1], SceneObject.flags[base + 2]);
        }
        // Stored even when it is -1, so draw skips an object that got no emitter.
        SceneObject.flags[base + 3] = handle;
    }

    // Draws the emitter once it has been started (AnimationOp).
    public static final void draw(SceneObject obj, int base, Graphics g) {
        int handle = resolve(base);
        // State 0 is an emitter not yet started, which is not drawn.
        if (handle != -1 && Boot.getState(handle) != 0) {
            // Positions are 10-bit fixed point, so >> 10 gives pixels, and subtracting the camera
            // origin gives screen coordinates.
            Boot.draw(handle, (obj.getX() >> 10) - Camera.viewLeft, (obj.getY() >> 10) - Camera.viewTop, 0);
        }
    }

    public static final void exit(SceneObject obj, int base) {
        Boot.release(resolve(base));
    }

    // The emitter's handle, or -1.
    public static final int resolve(int base) {
        return SceneObject.flags[base + 3];
    }
}
