final class ToggleTrigger {

    public static final void activateToggle(SceneObject so, int slot, short[] args) {
        // Clears the first attribute of slot 23, when present, to zero.
        int slotIndex = so.getSlot(23);
        if (slotIndex != -1) {
            AttrOps.setAttr1(slotIndex, 0);
        }

    }
}
