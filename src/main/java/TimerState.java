final class TimerState
{
  public static final int stateBase = SceneObject.BASE_SIZE;

  public static final void onStart(SceneObject paramGameObject, int paramInt)
  {
  }

  public static final void onTick(SceneObject paramGameObject, int paramInt1, int paramInt2) {
    // Each tick marks slot 37; the values at offsets 1 and 2 are left untouched.
    paramGameObject.markSlot(37);
  }

  public static final void onStop(SceneObject paramGameObject, int paramInt) {
  }

  public static final int getValueA(int paramInt) {
    return SceneObject.flags[(paramInt + 1)];
  }

  public static final void setValueA(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 1)] = paramInt2;
  }

  public static final int getValueB(int paramInt) {
    return SceneObject.flags[(paramInt + 2)];
  }

  public static final void setValueB(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 2)] = paramInt2;
  }
}
