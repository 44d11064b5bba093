final class FlagAction
{
  public static final int stateBase = SceneObject.BASE_SIZE;

  public static final void start(SceneObject paramGameObject, int paramInt)
  {
    // Starting marks slot 5; stopping sets the dirty flag instead of clearing it.
    paramGameObject.markSlot(5);
  }

  public static final void onTick(SceneObject paramGameObject, int paramInt1, int paramInt2) {
  }

  public static final void stop(SceneObject paramGameObject, int paramInt) {
    paramGameObject.setDirty(true);
  }
}
