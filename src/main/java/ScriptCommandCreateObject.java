final class ScriptCommandCreateObject {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short type = slots[slotIndex];
        slotIndex++;
        short arg1 = slots[slotIndex];
        slotIndex++;
        short arg2 = slots[slotIndex];
        slotIndex++;
        short arg3 = slots[slotIndex];
        slotIndex++;
        short arg4 = slots[slotIndex];
        slotIndex++;
        short arg5 = slots[slotIndex];
        slotIndex++;
        // arg3 is read but never used, and arg4 is narrowed to a byte layer.
        SceneObject created = SceneObject.spawn(type, arg1, arg2, (byte)arg4, (byte)0);
        Actors.register(created);
        // The object is locked only when arg5 equals 1.
        created.setLocked(arg5 == 1);
    }
}
