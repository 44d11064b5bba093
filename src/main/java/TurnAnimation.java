/**
 * Turns an object's facing (its slot 15) from the saved direction to an angle.
 */
final class TurnAnimation {

    public static final void start(SceneObject obj, int pose, int angle, int mode) {
        int facing = obj.getSlot(15);
        // An object without slot 15 is left as it is.
        if (facing != -1) {
            DirectionTable.setMode(facing, mode);
            DirectionTable.moveActor(obj, facing, angle);
        }
    }
}
