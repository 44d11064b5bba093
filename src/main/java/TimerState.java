/**
 * Hooks with two per-object ints at offset+1 and offset+2 in SceneObject.flags. Only onTick acts,
 * marking slot 37 on every tick.
 */
final class TimerState
{
  public static final int stateBase = SceneObject.BASE_SIZE;

  public static final void onStart(SceneObject so, int offset)
  {
  }

  public static final void onTick(SceneObject so, int offset, int dt) {
    so.markSlot(37);
  }

  public static final void onStop(SceneObject so, int offset) {
  }

  public static final int getValueA(int offset) {
    return SceneObject.flags[(offset + 1)];
  }

  public static final void setValueA(int offset, int value) {
    SceneObject.flags[(offset + 1)] = value;
  }

  public static final int getValueB(int offset) {
    return SceneObject.flags[(offset + 2)];
  }

  public static final void setValueB(int offset, int value) {
    SceneObject.flags[(offset + 2)] = value;
  }
}
