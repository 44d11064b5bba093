/**
 * Clears the shared pending flag on select and on exit, and on select also sends event 245 to the
 * object's pool index; entering does nothing.
 */
final class ScriptFlagOp
{
    public static final int baseId = SceneObject.BASE_SIZE; 
    public static boolean pending = false;

    public static final void onEnter(SceneObject so, int localSlot)
    {
    }

    public static final void onSelect(SceneObject so, int localSlot, int slot)
    {
        pending = false;
        Actors.sendEvent(so.getPoolIndex(), 245);
    }

    public static final void onExit(SceneObject so, int localSlot)
    {
        pending = false;
    }

}
