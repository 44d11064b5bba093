/**
 * Hooks for a scene object: enable marks it dirty, applyEffect asks the camera to keep it in view,
 * and onExit does nothing.
 */
final class Action {
    public static final int stride = SceneObject.BASE_SIZE;

    public static final void enable(SceneObject obj, int base) {
        obj.setDirty(true);
    }

    public static final void applyEffect(SceneObject obj, int base, int ignore) {
        int id = obj.getPoolIndex();
        Camera.keepInView(obj, true, !Game.isSpecialItem(id));
    }

    public static final void onExit(SceneObject obj, int base) {
        // empty
    }

}
