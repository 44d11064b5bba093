final class TriggerAction
{
  public static final void execute(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    // Reads one mode word; 1 and 2 both set HUD mode 3, and only 2 also targets this object.
    short localObject = paramArrayOfShort[paramInt];
		paramInt += 1;

    GameHud.setTarget(-1);
    if (localObject == 1) {
      GameHud.setMode((byte)3);
    }
    else if (localObject == 2) {
      GameHud.setMode((byte)3);
      GameHud.setTarget(paramGameObject.getPoolIndex());
    } else {
      GameHud.resetState();
    }
  }
}
