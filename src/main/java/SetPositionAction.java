final class SetPositionAction {

    /**
     * Reads x and then y from params, starting at flags; -1 leaves that axis as it is, and any
     * other value becomes (v << 10) * scale, so 3 at scale 2 gives 6144.
     */
    public static final void applyPosition(SceneObject self, int flags, short[] params) {
        short posX = params[flags++];
        short posY = params[flags++];

        if (posX != -1) {
            self.setX((posX << 10) * Resources.scale);
        }
        if (posY != -1) {
            self.setY((posY << 10) * Resources.scale);
        }
    }
}
