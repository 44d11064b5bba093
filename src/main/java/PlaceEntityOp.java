/**
 * Reads five script arguments and starts the camera following this object, passing mapId before
 * floor and passing the last argument as true when it is nonzero.
 */
final class PlaceEntityOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short cx = args[base]; ++base;
        short cy = args[base]; ++base;
        short floor = args[base]; ++base;
        short mapId = args[base]; ++base;
        short flag = args[base]; ++base;
        Camera.startFollow(so.getPoolIndex(), cx, cy, mapId, floor, flag != 0);
    }
}
