/**
 * Starts the counter in slot 30 when the operand is 1 and stops it otherwise; does nothing without
 * that slot.
 */
final class SetToggleOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    short tag = tags[flags++];

    int slot = sceneObject.getSlot(30);

    if (slot != -1) {

      if (tag == 1) {
        ScriptCounterCommand.startCounter(slot);
      } else {
        ScriptCounterCommand.stopCounter(slot);
      }
    }
  }
}
