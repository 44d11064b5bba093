/**
 * Sends event 210 when the slot-8 entry exists and its last target is not -1, and sends 211 in
 * every other case.
 */
final class ItemCheckAction {

    public static final void checkItem(SceneObject self, int flags, short[] params) {
        int stackSlot = self.getSlot(8);
        if (stackSlot != -1) {
            if (NearestObjectFinder.getLastTarget(stackSlot) != -1) {
                Actors.sendEvent(self.poolIndex, 210);
            } else {
                Actors.sendEvent(self.poolIndex, 211);
            }
        } else {
            Actors.sendEvent(self.poolIndex, 211);
        }
    }
}
