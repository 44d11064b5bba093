/**
 * Reads one mode and clears the HUD target. Mode 1 sets HUD mode 3, mode 2 also targets this
 * object, and other modes reset.
 */
final class TriggerAction
{
  public static final void execute(SceneObject so, int offset, short[] args)
  {
    short mode = args[offset];
		offset += 1;

    GameHud.setTarget(-1);
    if (mode == 1) {
      GameHud.setMode((byte)3);
    }
    else if (mode == 2) {
      GameHud.setMode((byte)3);
      GameHud.setTarget(so.getPoolIndex());
    } else {
      GameHud.resetState();
    }
  }
}
