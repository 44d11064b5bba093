/**
 * Sends event 227 when slot 26 has a throw target; otherwise, including when slot 26 is absent,
 * sends 228.
 */
final class ConditionTrigger
{
  public static final void execute(SceneObject so, int offset, short[] args)
  {
    boolean hasTarget = false;
    int throwSlot = so.getSlot(26);
    if (throwSlot != -1) {
      int target = ThrowLogic.getTargetSlot(throwSlot);
      if (target != -1) {
        hasTarget = true;
      }
    }
    if (hasTarget) {
      Actors.sendEvent(so.getPoolIndex(), 227);
    } else {
      Actors.sendEvent(so.getPoolIndex(), 228);
    }
  }
}
