/**
 * Script command that reads an event offset and a mode, picks a target object index, and sends
 * event offset+125 to the actor found for that index.
 */
final class ScriptCommandAlign {
    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short offset = slots[slotIndex];
        slotIndex++;
        short alignMode = slots[slotIndex];
        slotIndex++;
        int target = -1;
        // Mode 2 uses slot 11's attachment, 1 uses slot 6's link, 3 uses slot 7's action target,
        // and any other value uses the object itself. A missing slot leaves target at -1.
        if (alignMode == 2) {
            int slot = obj.getSlot(11);
            if (slot != -1) {
                target = Attachment.getTarget(slot);
            }
        } else if (alignMode == 1) {
            int slot = obj.getSlot(6);
            if (slot != -1) {
                target = SpriteLink.getLinkTarget(slot);
            }
        } else if (alignMode == 3) {
            int slot = obj.getSlot(7);
            if (slot != -1) {
                target = ActionHelper.getTarget(slot);
            }
        } else {
            target = obj.poolIndex;
        }
        int actorIndex = Actors.findActor(target);
        if (actorIndex != -1) {
            Actors.sendEventTo(actorIndex, offset + 125);
        }
    }
}
