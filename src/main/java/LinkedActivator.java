/**
 * Finds the object attached through slot 11, or through slot 12 when slot 11 is absent. If that
 * target has both slot 14 and slot 15, it moves the target with DirectionTable.moveActor at the
 * speed from its slot-14 data, then calls copyLink on it.
 */
final class LinkedActivator {

    public static final void activateLinked(SceneObject so, int slot, short[] args) {
        int attachSlot = so.getSlot(11);
        int targetIndex = -1;
        if (attachSlot == -1) {
            targetIndex = Attachment.getTarget(so.getSlot(12));
        } else {
            targetIndex = Attachment.getTarget(attachSlot);
        }

        if (targetIndex == -1) {
            return;
        }
        SceneObject go = SceneObject.get(targetIndex);
        int rotationSlot = go.getSlot(14);
        int directionSlot = go.getSlot(15);
        if (rotationSlot != -1 && directionSlot != -1) {
            DirectionTable.moveActor(go, directionSlot, SpriteRotation.getSpeed(rotationSlot));
            EntityVisibility.copyLink(go);
        }
    }
}
