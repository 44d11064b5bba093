/**
 * Marks slot 20 on the object and reads cells one and two past a given flags index; the other two
 * entry points do nothing.
 */
final class SlotHelpers {

  public static final void execute(SceneObject sceneObject, int offset) {
    sceneObject.markSlot(20);
  }

  public static final void execute(SceneObject obj, int flags, int value) {
  }

  public static final void noop(SceneObject sceneObject, int flags) {
  }

  public static final int getSlotA(int slot) {
    return SceneObject.flags[slot + 1];
  }

  public static final int getSlotB(int slot) {
    return SceneObject.flags[slot + 2];
  }
}
