/**
 * Reads one script word and passes it to ResourceCache.onLoad.
 */
final class ScriptCommandInvoke {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short code = slots[slotIndex];
        slotIndex++;
        ResourceCache.onLoad(code);
    }
}
