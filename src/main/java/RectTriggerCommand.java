/**
 * Registers with Actors each pooled object whose kind descends from params[flags] and whose
 * slot-39 sprite bounds overlap the bounds of this object's slot-10 target, with both boxes offset
 * by their object positions.
 */
final class RectTriggerCommand {

    public static final void triggerInRect(SceneObject self, int flags, short[] params) {
        int paramIdx = flags;
        short objType = params[paramIdx++];

        int idx = self.getSlot(10);
        // Nothing is registered when this object has no slot-10 entry or that entry has no target.
        if (idx != -1) {
            int stackSlot = InteractionSlots.getSlotTarget(idx);
            if (stackSlot != -1) {
                int[] triggerBox = Boot.getBounds(stackSlot, new int[4]);
                int[] triggerPos = new int[2];
                triggerPos[0] = self.getX();
                triggerPos[1] = self.getY();
                // objRect is reused between objects; an object with no slot-39 sprite has no bounds
                // and is not tested.
                int[] objRect = new int[4];
                int[] objPos = new int[2];

                for (int i = 0; i < SceneObject.poolSize; i++) {
                    SceneObject rec = SceneObject.get(i);
                    // Records whose kind is -1 are skipped.
                    if (rec.kind != -1 && TableData.isAncestor(rec.kind, objType)) {
                        objPos[0] = rec.getX();
                        objPos[1] = rec.getY();
                        // idx is reused here to hold the object's slot-39 value.
                        idx = rec.getSlotValue(39);
                        if (idx != -1) {
                            Boot.getBounds(SpriteRenderer.getSpriteId(idx), objRect);
                        }
                        if (idx != -1 && CollisionMath.rectsOverlap(triggerBox, triggerPos, objRect, objPos)) {
                            Actors.register(rec);
                        }
                    }
                }
            }
        }
    }
}
