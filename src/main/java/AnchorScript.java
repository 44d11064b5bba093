final class AnchorScript {
    /**
     * Does nothing unless the object has something in slot 15. A value of -1 for initialAngle skips
     * placement and -1 for angle skips the move.
     */
    public static final void applyAnchor(SceneObject so, int angle, int initialAngle, int mode) {
        int i = so.getSlot(15);
        if (i != -1) {
            DirectionTable.setMode(i, mode);
            if (initialAngle != -1) {
                DirectionTable.placeActor(so, i, initialAngle);
            }
            if (angle != -1) {
                DirectionTable.moveActor(so, i, angle);
            }
        }
    }

    /**
     * Reads three consecutive shorts starting at source and passes them on in the order angle,
     * initial angle, mode.
     */
    public static final void applyAnchorFromArray(SceneObject so, int source, short[] dataArray) {
        int angle = dataArray[source++];
        int initialAngle = dataArray[source++];
        int mode = dataArray[source++];
        AnchorScript.applyAnchor(so, angle, initialAngle, mode);
    }
}
