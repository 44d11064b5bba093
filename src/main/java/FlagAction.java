/**
 * Action hooks: start marks slot 5, ticks do nothing, and stop sets the object's dirty flag.
 */
final class FlagAction
{
  public static final int stateBase = SceneObject.BASE_SIZE;

  public static final void start(SceneObject so, int offset)
  {
    so.markSlot(5);
  }

  public static final void onTick(SceneObject so, int offset, int dt) {
  }

  public static final void stop(SceneObject so, int offset) {
    so.setDirty(true);
  }
}
