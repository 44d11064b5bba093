final class Pickup {
    /**
     * If the object has a slot-6 link, removes the actor the link points to and clears the slot.
     */
    public static final void pickup(SceneObject obj, int pc, short[] code) {
        int slot = obj.getSlot(6);
        if(slot != -1) {
            int pop = SpriteLink.getLinkTarget(slot);
            int slotVal = Actors.findActor(pop);
            Actors.remove(slotVal);
            obj.removeSlot(6);
        }
    }
}
