final class PlaceEntityOp
{
    /**
     * Operands in order are x, y, floor, map id and flag; a nonzero flag becomes true.
     */
    public static final void run(SceneObject so, int base, short[] u)
    {
        short cx = u[base]; ++base;
        short cy = u[base]; ++base;
        short floor = u[base]; ++base;
        short mapId = u[base]; ++base;
        short flag = u[base]; ++base;
        Camera.startFollow(so.getPoolIndex(), cx, cy, mapId, floor, flag != 0);
    }
}
