/**
 * Reads one operand; if this object has an actor, its target and goal are cleared and then both
 * set to that value.
 */
final class SetTargetOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    short tag = tags[flags++];
    int actorIndex = sceneObject.getPoolIndex();
    int slot = Actors.findActor(actorIndex);
    if (slot != -1) {
      Actors.clearTarget(slot);
      Actors.clearGoal(slot);
      Actors.setTarget(slot, tag);
      Actors.setGoal(slot, tag);
    }
  }
}
