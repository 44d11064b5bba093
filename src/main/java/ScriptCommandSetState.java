/**
 * Reads one state word, adds slot 35 to the object, and stores that state in the slot marked
 * active.
 */
final class ScriptCommandSetState {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short state = slots[slotIndex];
        slotIndex++;
        int slot = obj.addSlot(35);
        ShortApplyBehavior.setState(slot, state);
        ShortApplyBehavior.setActive(slot, 1);
    }
}
