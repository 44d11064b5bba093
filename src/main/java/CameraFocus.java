final class CameraFocus {
    public static final int defaultAnchor = SceneObject.BASE_SIZE;

    public static final void onEnter(SceneObject r, int n) {
    }

    /**
     * Centres the view on the object's position; the two int arguments are not used.
     */
    public static final void setCameraFocus(SceneObject r, int n, int n2) {
        Game.viewX = r.posX;
        Game.viewY = r.posY;
    }

    public static final void onLeave(SceneObject r, int n) {
    }
}
