/**
 * Item slot handler over SceneObject.flags, using offset 2 for kind, 3 for count and 4 for
 * charges.
 */
final class ItemSlots {
    public static final int SLOT_SIZE = SceneObject.BASE_SIZE;

    public static final void onInit(SceneObject obj, int slotIndex) {
    }

    public static final void useItem(SceneObject obj, int slotIndex, int sourceObj) {
        // With no count left, the handler removes slot 27 and stops.
        if (getCount(slotIndex) == 0) {
            obj.removeSlot(27);
            return;
        }
        // The charges field holds an object index. When that object is frozen, the field is
        // cleared to -1 so one target uses up one count (2 becomes 1), and event kind+125 is sent.
        // An index of 0 or less is ignored.
        int target = getCharges(slotIndex);
        if (target > 0 && SceneObject.get(target).isFrozen()) {
            setCharges(slotIndex, -1);
            int state = getKind(slotIndex) + 125;
            Actors.sendEvent(obj.getPoolIndex(), state);
            setCount(slotIndex, getCount(slotIndex) - 1);
        }
    }

    public static final void onRemove(SceneObject obj, int slotIndex) {
    }

    public static final int getKind(int flagIndex) {
        return SceneObject.flags[flagIndex + 2];
    }

    public static final int getCount(int flagIndex) {
        return SceneObject.flags[flagIndex + 3];
    }

    public static final void setCount(int flagIndex, int value) {
        SceneObject.flags[flagIndex + 3] = value;
    }

    public static final int getCharges(int flagIndex) {
        return SceneObject.flags[flagIndex + 4];
    }

    public static final void setCharges(int flagIndex, int value) {
        SceneObject.flags[flagIndex + 4] = value;
    }


}
