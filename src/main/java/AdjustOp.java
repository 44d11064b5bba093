/**
 * Reads two operands from tags at flags, sets lives to the second, and sends event 252 to this
 * object only when that raises lives.
 */
final class AdjustOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    short tag = tags[flags++];
    short slot = tags[flags++];
    boolean flag = false;

    if (GameHud.getLives() < slot) {
      flag = true;
    }

    GameHud.setLives(slot);

    if (flag) {
      Actors.sendEvent(sceneObject.getPoolIndex(), 252);
    }
  }
}
