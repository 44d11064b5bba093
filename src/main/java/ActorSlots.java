/**
 * Slot handlers that keep their state in the shared SceneObject.flags array, addressed from a
 * slot's base index; the accessors below fix the layout at offsets 1 to 6 from that base.
 */
final class ActorSlots {
    public static final int SLOT_SIZE = SceneObject.BASE_SIZE;

    public static final void updateCooldown(SceneObject obj, int slotIndex) {
        // A negative amount is a pending cooldown: RandomUtil.range receives the target and the
        // amount's magnitude, and its result becomes the new amount.
        if (getAmount(slotIndex) < 0) {
            setAmount(slotIndex, RandomUtil.range(getTarget(slotIndex), -getAmount(slotIndex)));
        }
    }

    public static final void applyDamage(SceneObject obj, int slotIndex, int sourceObj) {
        // Slots with no positive amount ignore damage.
        if (getAmount(slotIndex) <= 0) {
            return;
        }
        // The first hit records the starting amount in the extra field, which later refills the
        // slot.
        if (getExtra(slotIndex) == -1) {
            setExtra(slotIndex, getAmount(slotIndex));
        }
        int remaining = getAmount(slotIndex) - sourceObj;
        setAmount(slotIndex, remaining);
        // Worked example: amount 10, value 2, damage 4 leaves 6 and stores extra 10. A further 7
        // drops the amount to -1, sends kind+125, cuts value to 1 and refills to 10. Once value
        // reaches 0, a flag of 1 removes slot 16 instead.
        if (remaining <= 0) {
            int state = getKind(slotIndex) + 125;
            Actors.sendEvent(obj.getPoolIndex(), state);
            int count = getValue(slotIndex) - 1;
            setValue(slotIndex, count);
            if (getValue(slotIndex) > 0) {
                setAmount(slotIndex, getExtra(slotIndex));
            } else if (getFlag(slotIndex) == 1) {
                obj.removeSlot(16);
            }
        }
    }

    public static final void onTrigger(SceneObject obj, int slotIndex) {
    }

    public static final int getAmount(int flagIndex) {
        return SceneObject.flags[flagIndex + 1];
    }

    public static final void setAmount(int flagIndex, int value) {
        SceneObject.flags[flagIndex + 1] = value;
    }

    public static final int getKind(int flagIndex) {
        return SceneObject.flags[flagIndex + 2];
    }

    public static final int getFlag(int flagIndex) {
        return SceneObject.flags[flagIndex + 3];
    }

    public static final int getValue(int flagIndex) {
        return SceneObject.flags[flagIndex + 4];
    }

    public static final void setValue(int flagIndex, int value) {
        SceneObject.flags[flagIndex + 4] = value;
    }

    public static final int getExtra(int flagIndex) {
        return SceneObject.flags[flagIndex + 5];
    }

    public static final void setExtra(int flagIndex, int value) {
        SceneObject.flags[flagIndex + 5] = value;
    }

    public static final int getTarget(int flagIndex) {
        return SceneObject.flags[flagIndex + 6];
    }
}
