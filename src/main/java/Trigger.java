final class Trigger {
    /**
     * Stores the one operand as saved X of the slot-14 rotation, if any.
     */
    public static final void fire(SceneObject obj, int pc, short[] code) {
        short newDir = code[pc++];
        int slot = obj.getSlot(14);
        if(slot != -1) {
            SpriteRotation.setSavedX(slot, newDir);
        }
    }
}
