/**
 * Moves a scene object in a straight line from its position to a target, taking a time set by
 * distance and speed, optionally with a hop. setupTarget records origin and target, works out
 * duration and distance, and can stretch the slot-39 animation to match. step then adds delta to
 * the elapsed time and places the object by linear interpolation. Once time passes the duration,
 * it snaps the object to the target, removes slot 22 and sends event 243. All state lives in
 * SceneObject.flags at base+1 to base+10.
 */
final class Movement {
    public static final int stride = SceneObject.BASE_SIZE;

    public static final void setupTarget(int base, SceneObject obj, int targetX, int targetY, int ignore) {
        int curX = obj.getX();
        int curY = obj.getY();
        setOriginX(base, curX);
        setOriginY(base, curY);
        setTargetX(base, targetX);
        setTargetY(base, targetY);
        // Speed is the stored length times Resources.moveUnit, and it must be non-zero for the
        // division below.
        int speed = getLength(base) * Resources.moveUnit;
        int[] delta = new int[2];
        delta[0] = curX - targetX;
        delta[1] = curY - targetY;
        int distance = FixedMath.length(delta);
        // Kept at least 1, so a target at the current position still gives a non-zero step count.
        distance = Math.max(distance, 1);
        // Example: distance 2048 and speed 512 give (2048<<10)/512 = 4096, in the same units that
        // step adds to progress.
        int duration = (distance << 10) / speed;
        setDuration(base, duration);
        setSteps(base, distance);
        int animSlota = obj.getSlotValue(39);

        if(getFlag(base) == 1 && animSlota != -1) {
            AnimationPlayer animB = Boot.getAnimation(SpriteRenderer.getSpriteId(animSlota));
            int[] frameDurations = animB.frameDurations;
            int totalDurationB = animB.getTotalDuration();
            int totalActual = 0;

            for(int i = 0; i < frameDurations.length; ++i) {
                // Scales each frame so that the frames together last about as long as the move.
                // totalActual is the sum after integer truncation: frames of 100, 100 and 100
                // (total 300) with duration 1000 become 333 each, 999 in all.
                frameDurations[i] = frameDurations[i] * duration / totalDurationB;
                totalActual += frameDurations[i];
            }

            animB.setTotalDuration(totalActual);
        }
    }

    /**
     * Makes a negative length positive, so the speed used by setupTarget and step is not negative.
     */
    public static final void checkNegative(SceneObject obj, int base) {
        if(getLength(base) < 0) {
            setLength(base, -getLength(base));
        }
    }

    public static final void step(SceneObject obj, int base, int delta) {
        int progress = getProgress(base) + delta;
        setProgress(base, progress);

        int duration = getDuration(base);
        // Distance covered so far: speed times progress, shifted back by the 10 fraction bits
        // added in setupTarget.
        long distanceTraveled = getLength(base) * Resources.moveUnit * progress >> 10;
        int originX = getOriginX(base);
        int originY = getOriginY(base);
        int targetX = getTargetX(base);
        int targetY = getTargetY(base);
        int steps = getSteps(base);
        long originCovered;

        // With no steps, or a duration under 2, the move ends at once with event 243, before the
        // divisions below.
        if(steps == 0 || duration >> 1 == 0) {
            Actors.sendEvent(obj.getPoolIndex(), 243);
            return;
        }

        // distanceTraveled/steps is the fraction of the path covered, applied to each axis so the
        // object stays on the straight line.
        originCovered = distanceTraveled * (targetX - originX) / steps;
        long originCoveredY = distanceTraveled * (targetY - originY) / steps;
        int newX = originX + (int) originCovered;
        int newY = originY + (int) originCoveredY;
        int yOffset = 0;

        if(getMode(base) == 1) {
            int half = progress > duration >> 1 ? duration - progress : progress;
            // Hop height rises linearly to 1536<<4 = 24576 at the midpoint and falls back to 0; at
            // a quarter of the duration it is 12288.
            yOffset = (half * 1536 << 4) / (duration >> 1);
        }

        obj.setX(newX);
        obj.setY(newY - yOffset);

        // Any overshoot is corrected by snapping to the exact target.
        if(progress > duration) {
            obj.setX(getTargetX(base));
            obj.setY(getTargetY(base));
            obj.removeSlot(22);
            Actors.sendEvent(obj.getPoolIndex(), 243);
        }
    }

    public static final void onEnter(SceneObject obj, int base) {
        // empty
    }

    public static final int getOriginX(int base) {
        return SceneObject.flags[base + 1];
    }

    public static final void setOriginX(int base, int value) {
        SceneObject.flags[base + 1] = value;
    }

    public static final int getOriginY(int base) {
        return SceneObject.flags[base + 2];
    }

    public static final void setOriginY(int base, int value) {
        SceneObject.flags[base + 2] = value;
    }

    public static final int getTargetX(int base) {
        return SceneObject.flags[base + 3];
    }

    public static final void setTargetX(int base, int value) {
        SceneObject.flags[base + 3] = value;
    }

    public static final int getTargetY(int base) {
        return SceneObject.flags[base + 4];
    }

    public static final void setTargetY(int base, int val) {
        SceneObject.flags[base + 4] = val;
    }

    public static final int getLength(int base) {
        return SceneObject.flags[base + 5];
    }

    public static final void setLength(int base, int value) {
        SceneObject.flags[base + 5] = value;
    }

    public static final int getMode(int base) {
        return SceneObject.flags[base + 6];
    }

    public static final int getFlag(int base) {
        return SceneObject.flags[base + 7];
    }

    public static final int getProgress(int base) {
        return SceneObject.flags[base + 8];
    }

    public static final void setProgress(int base, int value) {
        SceneObject.flags[base + 8] = value;
    }

    public static final int getDuration(int base) {
        return SceneObject.flags[base + 9];
    }

    public static final void setDuration(int base, int value) {
        SceneObject.flags[base + 9] = value;
    }

    public static final int getSteps(int base) {
        return SceneObject.flags[base + 10];
    }

    public static final void setSteps(int base, int value) {
        SceneObject.flags[base + 10] = value;
    }
}
