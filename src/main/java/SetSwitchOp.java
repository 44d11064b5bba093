final class SetSwitchOp
{
    public static final void run(SceneObject so, int base, short[] u)
    {
        short switchId = u[base]; ++base;
        short disabled = u[base]; ++base;
        // Passes true when disabled is 1.
        GameMap.setObjectActive(switchId, disabled == 1 ? true : false);
    }
}
