/**
 * The code for handling a timer action on a {@link SceneObject}.
 */
final class Timer {
    public static final int stride = SceneObject.BASE_SIZE;

    /**
     * A negative remaining time means random: it is replaced by RandomUtil.range(0, -remaining).
     */
    public static final void tickIfNegative(SceneObject obj, int base) {
        if(getRemaining(base) < 0) {
            setRemaining(base, RandomUtil.range(0, -getRemaining(base)));
        }
    }

    /**
     * Counts the remaining time down by one for every 1000 of dt, carrying the leftover at base+6.
     * At zero it sends event 125 plus the base+2 value. It then reloads the saved start value
     * while the count stays positive, or else removes slot 18 in mode 1.
     */
    public static final void tick(SceneObject obj, int base, int dt) {
        if(getRemaining(base) <= 0) {
            return;
        }

        // The first tick saves the starting value so that later repeats can reload it.
        if(getReset(base) == -1) {
            setReset(base, getRemaining(base));
        }

        int runningTime = getRemaining(base);
        // The leftover is held in a short, so leftover plus dt must stay below 32768.
        short scaledTime = (short) getStep(base);
        scaledTime = (short) (scaledTime + dt);

        // Example: leftover 700 plus dt 450 gives 1150, so remaining drops by 1 and 150 is kept.
        while(scaledTime >= 1000) {
            scaledTime -= 1000;
            runningTime--;
        }

        setStep(base, scaledTime);
        setRemaining(base, runningTime);

        if(runningTime <= 0) {
            Actors.sendEvent(obj.getPoolIndex(), 125 + getDelay(base));
            int count = getCount(base) - 1;
            setCount(base, count);

            if(count > 0) {
                setRemaining(base, getReset(base));
            }
            else if(getMode(base) == 1) {
                obj.removeSlot(18);
            }
        }
    }

    public static final void onFinish(SceneObject obj, int base) {
    }

    public static final int getRemaining(int base) {
        return SceneObject.flags[base + 1];
    }

    public static final void setRemaining(int base, int val) {
        SceneObject.flags[base + 1] = val;
    }

    public static final int getDelay(int base) {
        return SceneObject.flags[base + 2];
    }

    public static final int getMode(int base) {
        return SceneObject.flags[base + 3];
    }

    public static final int getCount(int base) {
        return SceneObject.flags[base + 4];
    }

    public static final void setCount(int base, int value) {
        SceneObject.flags[base + 4] = value;
    }

    public static final int getReset(int base) {
        return SceneObject.flags[base + 5];
    }

    public static final void setReset(int base, int value) {
        SceneObject.flags[base + 5] = value;
    }

    public static final int getStep(int base) {
        return SceneObject.flags[base + 6];
    }

    public static final void setStep(int base, int value) {
        SceneObject.flags[base + 6] = value;
    }
}
