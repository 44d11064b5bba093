/**
 * Tests whether this object touches the partner that its slot-23 link names. On overlap it sets
 * the link's first attribute to 1 and sends event 224 to the object's actor. On any failure it
 * sets that attribute to 0, resets the partner index to -1 and sends event 225.
 */
final class CollisionCheck {

    public static final void checkLinkedCollision(SceneObject so, int argIndex, short[] args) {
        int linkSlot = so.getSlot(23);
        if (linkSlot != -1) {
            int partnerIndex = AttrOps.getAttr3(linkSlot);
            if (partnerIndex != -1) {
                SceneObject openCell = SceneObject.get(partnerIndex);
                int axis = AttrOps.getAttr2(linkSlot);
                int boxSlot = so.getSlot(10);
                int partnerBoxSlot = openCell.getSlot(10);
                if (boxSlot != -1 && partnerBoxSlot != -1) {
                    int box = InteractionSlots.getSlotTarget(boxSlot);
                    int partnerBox = InteractionSlots.getSlotTarget(partnerBoxSlot);
                    // Positions carry 10 fractional bits, so shifting by 10 gives whole pixels,
                    // the units the box edges are added to.
                    int x = so.getX() >> 10;
                    int y = so.getY() >> 10;
                    int partnerX = openCell.getX() >> 10;
                    int partnerY = openCell.getY() >> 10;
                    // On axis 1 the raw y gap must be at most attribute 4 plus 128, and the boxes
                    // must overlap horizontally. Any other axis swaps x and y, testing the x gap
                    // and vertical overlap.
                    if (axis == 1) {
                        if (Math.abs(openCell.getY() - so.getY()) <= AttrOps.getAttr4(linkSlot) + 128 && Boot.getLeft(box) + x <= Boot.getRight(partnerBox) + partnerX && Boot.getRight(box) + x >= Boot.getLeft(partnerBox) + partnerX) {
                            AttrOps.setAttr1(linkSlot, 1);
                            Actors.sendEvent(so.getPoolIndex(), 224);
                            return;
                        }
                    } else if (Math.abs(openCell.getX() - so.getX()) <= AttrOps.getAttr4(linkSlot) + 128 && Boot.getTop(box) + y <= Boot.getBottom(partnerBox) + partnerY && Boot.getBottom(box) + y >= Boot.getTop(partnerBox) + partnerY) {
                        AttrOps.setAttr1(linkSlot, 1);
                        Actors.sendEvent(so.getPoolIndex(), 224);
                        return;
                    }
                }
            }
        }

        // Reached when a slot or partner is missing or an overlap test fails.
        AttrOps.setAttr1(linkSlot, 0);
        AttrOps.setAttr3(linkSlot, -1);
        Actors.sendEvent(so.getPoolIndex(), 225);
    }
}
