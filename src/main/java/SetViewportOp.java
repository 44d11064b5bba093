/**
 * Calls showCounter with -1, -1 first, then again with the two operands read from tags.
 */
final class SetViewportOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    short tag1 = tags[flags++];
    short tag2 = tags[flags++];

    GameHud.showCounter(-1, -1);

    GameHud.showCounter(tag1, tag2);
  }
}
