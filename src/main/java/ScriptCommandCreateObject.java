final class ScriptCommandCreateObject {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short type = slots[slotIndex];
        slotIndex++;
        short x = slots[slotIndex];
        slotIndex++;
        short y = slots[slotIndex];
        slotIndex++;
        short unused = slots[slotIndex];
        slotIndex++;
        short layer = slots[slotIndex];
        slotIndex++;
        short locked = slots[slotIndex];
        slotIndex++;
        // The fourth word is read but never used, and the layer is narrowed to a byte.
        SceneObject created = SceneObject.spawn(type, x, y, (byte)layer, (byte)0);
        Actors.register(created);
        // The object is locked only when the sixth word equals 1.
        created.setLocked(locked == 1);
    }
}
