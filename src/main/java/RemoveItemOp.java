/**
 * Removes the slot whose id is the single operand read from tags.
 */
final class RemoveItemOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    short tag = tags[flags++];
    sceneObject.removeSlot(tag);
  }
}
