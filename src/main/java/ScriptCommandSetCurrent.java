/**
 * Sets KeyHandler.pendingItem to the type-23 actor's object index, or to the camera's followed
 * index when that lookup returns -1.
 */
final class ScriptCommandSetCurrent {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        int actorIndex = Actors.getObjectIndex(Actors.findByType(23, false));
        if (actorIndex != -1) {
            KeyHandler.pendingItem = actorIndex;
        } else {
            KeyHandler.pendingItem = Camera.getFollowedIndex();
        }
    }
}
