/**
 * Sets the Meter state to 1 for the object's slot-42 value unless that value is -1.
 */
final class SwitchTrigger {

    public static final void activateSwitch(SceneObject so, int slot, short[] args) {
        int slotIndex = so.getSlotValue(42);
        if (slotIndex != -1) {
            Meter.setState(slotIndex, 1);
        }

    }
}
