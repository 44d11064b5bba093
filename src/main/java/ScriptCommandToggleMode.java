/**
 * Adds slot 0 to the type-23 actor's object when the script word is 1, and removes that slot for
 * any other value.
 */
final class ScriptCommandToggleMode {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short enable = slots[slotIndex];
        slotIndex++;
        SceneObject counter = SceneObject.get(Actors.getObjectIndex(Actors.findByType(23, false)));
        if (enable == 1) {
            counter.addSlot(0);
        } else {
            counter.removeSlot(0);
        }
    }
}
