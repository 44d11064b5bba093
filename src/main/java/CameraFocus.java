final class CameraFocus {
    public static final int defaultAnchor = SceneObject.BASE_SIZE;

    public static final void onEnter(SceneObject so, int offset) {
    }

    /**
     * Centres the view on the object's position; the offset and dt arguments are not used.
     */
    public static final void setCameraFocus(SceneObject so, int offset, int dt) {
        Game.viewX = so.posX;
        Game.viewY = so.posY;
    }

    public static final void onLeave(SceneObject so, int offset) {
    }
}
