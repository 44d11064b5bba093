/**
 * Behaviour type 35: a state for the object's actor. Cells: +1 the state, +2 1 while it is still
 * to be applied.
 */
final class ShortApplyBehavior {
    public static final int slotBase = SceneObject.BASE_SIZE;

    public static final void apply(SceneObject obj, int base, int dt) {
        // Applies once, then clears the flag; setActive(base, 1) makes the next apply set the
        // state again.
        if (SceneObject.flags[base + 2] == 1) {
            Actors.setCurrentState(Actors.findActor(obj.getPoolIndex()), SceneObject.flags[base + 1]);
            SceneObject.flags[base + 2] = 0;
        }
    }

    public static final void enter(SceneObject obj, int base) {
    }

    public static final void exit(SceneObject obj, int base) {
    }

    public static final void setState(int base, int state) {
        SceneObject.flags[base + 1] = state;
    }

    public static final void setActive(int base, int active) {
        SceneObject.flags[base + 2] = active;
    }
}
