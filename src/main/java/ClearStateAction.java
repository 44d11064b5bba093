/**
 * Destroys scene decors and releases the map bounds, ignoring its arguments.
 */
final class ClearStateAction {

    public static final void clearState(SceneObject self, int flags, short[] params) {
        SceneObject.destroyDecors();
        GameMap.bounds.release();
    }
}
