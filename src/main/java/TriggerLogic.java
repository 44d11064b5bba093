/**
 * Each tick looks for the nearest object of the kind at slot+2 within the slot+3 value in tiles.
 * If one is found, it sends event 125 plus the slot+1 value to this object's actor; for example, 3
 * with 16 px tiles gives a range of 48.
 */
final class TriggerLogic {

    public final static int slotBase;

    public static final void onInit(SceneObject so, int slot) {
    }

    public static final void triggerAction(SceneObject so, int slot, int dt) {
        int rangeRaw = getParamThree(slot);
        int range = rangeRaw * Resources.tileWidth;
        int kind = getParamTwo(slot);
        int targetIndex = NearestObjectFinder.findNearestInRange(so, true, kind, -1, range, 0);
        if (targetIndex != -1) {
            Actors.sendEvent(so.getPoolIndex(), 125 + getParamOne(slot));
        }
    }

    public static final void onRelease(SceneObject so, int slot) {

    }

    public static final int getParamOne(int slot) {
        return SceneObject.flags[slot + 1];
    }

    public static final int getParamTwo(int slot) {
        return SceneObject.flags[slot + 2];
    }

    public static final int getParamThree(int slot) {
        return SceneObject.flags[slot + 3];
    }

    static {
        slotBase = SceneObject.BASE_SIZE;
    }
}
