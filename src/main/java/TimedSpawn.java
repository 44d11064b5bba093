/**
 * Tracks a hit-point pool in scene flags after slot: health at +1, event at +2, mode at +3, lives
 * at +4, refill health at +5 and a lower bound at +6. applyHit subtracts damage. When health
 * reaches 0 or below, it sends event plus 125, spends a life, and refills to the health recorded
 * at the first hit; in mode 1 it removes slot 16 once no lives remain.
 */
final class TimedSpawn {

    public static final int slotBase;

    public static final void init(SceneObject so, int slot) {
        // A negative health -n means a random value between the +6 value and n; for example, -50
        // with 20 calls RandomUtil.range(20, 50).
        if (getHealth(slot) < 0) {
            setHealth(slot, RandomUtil.range(getTargetId(slot), -getHealth(slot)));
        }
    }

    public static final void applyHit(SceneObject so, int slot, int damage) {
        if (getHealth(slot) <= 0) {
            return;
        }
        // A refill value of -1 means unset, so the health at the first hit becomes the refill
        // value.
        if (TimedSpawn.getReload(slot) == -1) {
            setReload(slot, getHealth(slot));
        }
        damage = getHealth(slot) - damage;
        setHealth(slot, damage);
        if (damage <= 0) {
            Actors.sendEvent(so.getPoolIndex(), getDamageKind(slot) + 125);
            // Damage is reused here to hold the remaining lives; for example, 1 life becomes 0,
            // which skips the refill.
            damage = getCount(slot) - 1;
            setCount(slot, damage);
            if (damage > 0) {
                setHealth(slot, getReload(slot));
            } else if (getMode(slot) == 1) {
                so.removeSlot(16);
            }
        }
    }

    public static final void onRelease(SceneObject so, int slot) {
    }

    public static final int getHealth(int slot) {
        return SceneObject.flags[slot + 1];
    }

    public static final void setHealth(int slot, int value) {
        SceneObject.flags[slot + 1] = value;
    }

    public static final int getDamageKind(int slot) {
        return SceneObject.flags[slot + 2];
    }

    public static final int getMode(int slot) {
        return SceneObject.flags[slot + 3];
    }

    public static final int getCount(int slot) {
        return SceneObject.flags[slot + 4];
    }

    public static final void setCount(int slot, int value) {
        SceneObject.flags[slot + 4] = value;
    }

    public static final int getReload(int slot) {
        return SceneObject.flags[slot + 5];
    }

    public static final void setReload(int slot, int value) {
        SceneObject.flags[slot + 5] = value;
    }

    public static final int getTargetId(int slot) {
        return SceneObject.flags[slot + 6];
    }

    static {
        slotBase = SceneObject.BASE_SIZE;
    }
}
