/**
 * Sets the active flag of the object's slot-21 command to 0, if it has one.
 */
final class CommandTrigger {

    public static final void activateCommand(SceneObject so, int slot, short[] args) {
        int slotIndex = so.getSlot(21);
        if (slotIndex != -1) {
            ScriptTargetCommand.setActive(slotIndex, 0);
        }

    }
}
