/**
 * Calls GameMap.setObjectActive with true when the second argument is 1 and false otherwise.
 */
final class SetSwitchOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short switchId = args[base]; ++base;
        short disabled = args[base]; ++base;
        GameMap.setObjectActive(switchId, disabled == 1 ? true : false);
    }
}
