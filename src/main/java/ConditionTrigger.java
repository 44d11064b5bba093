final class ConditionTrigger
{
  public static final void execute(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    boolean bool = false;
    // Sends event 227 only when slot 26 exists and has a target slot, otherwise 228.
    int i = paramGameObject.getSlot(26);
    if (i != -1) {
      int j = ThrowLogic.getTargetSlot(i);
      if (j != -1) {
        bool = true;
      }
    }
    if (bool) {
      Actors.sendEvent(paramGameObject.getPoolIndex(), 227);
    } else {
      Actors.sendEvent(paramGameObject.getPoolIndex(), 228);
    }
  }
}
