/**
 * Detaches the actor linked through slot 6, if that slot exists, and then the actor found for this
 * object's own pool index.
 */
final class ClearTargetOp {

  public static final void execute(SceneObject sceneObject, int flags,
    short[] tags) {
    int slot = sceneObject.getSlot(6);
    if (slot != -1) {
      int actorIndex = SpriteLink.getLinkTarget(slot);
      Actors.detach(Actors.findActor(actorIndex));
    }
    int actorIndex = sceneObject.getPoolIndex();
    Actors.detach(Actors.findActor(actorIndex));
  }
}
