/**
 * Keeps a per-object aim target in three scene flags after slot: target index, last distance and
 * stage. initThrow picks the stage from the nearest object's kind. handleThrowTouch, run each
 * tick, re-measures the distance to the current target. It searches again when there is no target,
 * the target is within one tile, or the distance has grown since last time. A found target sends
 * event 227 and turns the object toward it; otherwise event 228 is sent.
 */
final class ThrowLogic {

    public final static int slotBase;
    /**
     * Static scratch value shared by all objects; the per-object copy lives in the flags.
     */
    private static int targetId;

    public static final void initThrow(SceneObject so, int slot) {
        targetId = -1;
        setTargetSlot(slot, targetId);
        setRange(slot, -1);
        int nearest = NearestObjectFinder.findNearest(so, so.isVisible(), 1, Resources.tileWidth, 0);
        if (nearest != -1) {
            SceneObject target = SceneObject.get(nearest);
            // Kinds 137 to 140 give stages 0 to 3, and any other kind gives 0; for example, kind
            // 139 gives stage 2.
            int stage = target.getKind() - 137;
            if (stage < 0 || stage >= 4) {
                stage = 0;
            }

            setStage(slot, stage);
        } else {
            setStage(slot, 0);
        }

    }

    public static final void handleThrowTouch(SceneObject so, int slot, int dt) {
        targetId = getTargetSlot(slot);
        boolean recheck = targetId == -1;
        if (targetId != -1) {
            GameEntity target = SceneObject.get(targetId);
            int[] delta = new int[]{Math.abs(so.getX() - target.getX()), Math.abs(so.getY() - target.getY())};
            int dist = FixedMath.length(delta);
            // Positions carry 10 fractional bits, so one tile is tileWidth * 1024 in these units.
            if (dist <= 1 * Resources.tileWidth * 1024 || dist > getRange(slot)) {
                recheck = true;
            }
            // Stored every time a target exists, so the next tick compares against this tick's
            // distance.
            setRange(slot, dist);
        }
        if (recheck) {
            int rotationSlot = so.getSlot(14);
            if (rotationSlot != -1) {
                targetId = NearestObjectFinder.findNearest(so, so.isVisible(), 1 * Resources.tileWidth, 10 * Resources.tileWidth, getStage(slot));
                setTargetSlot(slot, targetId);
                if (targetId != -1) {
                    GameEntity target = SceneObject.get(targetId);
                    int[] posA = new int[]{so.getX(), so.getY()};
                    int[] posB = new int[]{target.getX(), target.getY()};
                    // Points from the target to this object; turnTowards receives it.
                    int[] offset = new int[]{posA[0] - posB[0], posA[1] - posB[1]};
                    int[] tmp = new int[]{Math.abs(so.getX() - target.getX()), Math.abs(so.getY() - target.getY())};
                    setRange(slot, FixedMath.length(tmp));
                    Actors.sendEvent(so.getPoolIndex(), 227);
                    SpriteRotation.turnTowards(so, rotationSlot, offset);
                    return;
                }
            }
            Actors.sendEvent(so.getPoolIndex(), 228);
        }
    }

    public static final void onRelease(SceneObject so, int slot) {
    }

    public static final int getTargetSlot(int slot) {
        return SceneObject.flags[slot + 1];
    }

    public static final void setTargetSlot(int slot, int value) {
        SceneObject.flags[slot + 1] = value;
    }

    public static final int getRange(int slot) {
        return SceneObject.flags[slot + 2];
    }

    public static final void setRange(int slot, int value) {
        SceneObject.flags[slot + 2] = value;
    }

    public static final int getStage(int slot) {
        return SceneObject.flags[slot + 3];
    }

    public static final void setStage(int slot, int value) {
        SceneObject.flags[slot + 3] = value;
    }

    static {
        slotBase = SceneObject.BASE_SIZE;
        targetId = -1;
    }
}
