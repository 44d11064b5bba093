/**
 * Decides whether any actor of a given kind stands inside the area of this object's slot-10
 * interaction target. The answer goes to the object's actor as event 287 when one is found and 288
 * when none is. The kind and an ancestor-match flag are read from a short command array.
 */
final class CollisionEventCommand
{
    public static final boolean isBlocked(final SceneObject sceneObject, final int group, final boolean matchAncestors) {
        final int slot = sceneObject.getSlot(10);
        if (slot != -1) {
            final int slotTarget = InteractionSlots.getSlotTarget(slot);
            if (slotTarget != -1) {
                final int[] rect = new int[4];
                final int[] ownPos = { sceneObject.getX(), sceneObject.getY() };
                final int[] otherPos = new int[2];
                // The rectangle is filled once from the slot target and reused for every
                // candidate; a slot or target of -1 skips the search, and the result is false.
                Boot.getBounds(slotTarget, rect);
                final int first = Actors.firstOfKind(group);
                final int end = Actors.endOfKind(group, first);
                for (int i = first; i != end; i = Actors.nextOfKind(group, i)) {
                    final int objectIndex = Actors.getObjectIndex(i);
                    if (valuesMatch(Actors.typeAt(i), group, matchAncestors)) {
                        final SceneObject other = SceneObject.get(objectIndex);
                        otherPos[0] = other.getX();
                        otherPos[1] = other.getY();
                        // A candidate counts only when the point test passes and its frame-shown
                        // state equals this object's; the first such actor ends the search with
                        // true.
                        if (CollisionMath.pointInRect(rect, ownPos, otherPos) && other.isFrameShown() == sceneObject.isFrameShown()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    public static final boolean valuesMatch(final int value, final int expected, final boolean matchAncestors) {
        if (!matchAncestors) {
            return value == expected;
        }
        return TableData.isAncestor(value, expected);
    }
    
    public static final void handleCollisionEvent(final SceneObject sceneObject, final int index, final short[] array) {
        final short group = array[index];
        final int flagIndex = index + 1;
        final short flag = array[flagIndex];
        final int endIndex = flagIndex + 1;
        // array[index] is the kind and array[index + 1] is the match flag; only the value 1 turns
        // on ancestor matching.
        if (isBlocked(sceneObject, group, flag == 1)) {
        	Actors.sendEvent(sceneObject.getPoolIndex(), 287);
        }
        else {
        	Actors.sendEvent(sceneObject.getPoolIndex(), 288);
        }
    }
}
