final class AnchorScript {
    /**
     * Does nothing unless the object has something in slot 15. A value of -1 for n2 skips
     * placement and -1 for n skips the move.
     */
    public static final void applyAnchor(SceneObject r, int n, int n2, int value) {
        int i = r.getSlot(15);
        if (i != -1) {
            DirectionTable.setMode(i, value);
            if (n2 != -1) {
                DirectionTable.placeActor(r, i, n2);
            }
            if (n != -1) {
                DirectionTable.moveActor(r, i, n);
            }
        }
    }

    /**
     * Reads three consecutive shorts starting at source and passes them on in the order type, dir,
     * index.
     */
    public static final void applyAnchorFromArray(SceneObject r, int source, short[] dataArray) {
        int type = dataArray[source++];
        int dir = dataArray[source++];
        int index = dataArray[source++];
        AnchorScript.applyAnchor(r, type, dir, index);
    }
}
