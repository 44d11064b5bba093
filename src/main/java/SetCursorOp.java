/**
 * Sets Game.exitCode to 108, ignoring the object and operands.
 */
final class SetCursorOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    Game.exitCode = 108;
  }
}
