final class CountNearbyOp
{
    /**
     * Counts active objects whose typeId equals target, and spawns only when the count is below
     * minCount.
     */
    public static final void run(SceneObject so, int base, short[] u)
    {
        short target = u[base]; ++base;
        short offsetX1 = u[base]; ++base;
        short offsetY1 = u[base]; ++base;
        short offsetX2 = u[base]; ++base;
        short offsetY2 = u[base]; ++base;
        short maxCount = u[base]; ++base;
        short spriteFrom = u[base]; ++base;
        short spriteTo = u[base]; ++base;
        short minCount = u[base]; ++base;
        int count = 0;
        for(int i = 0; i < SceneObject.activeCount; i++)
        {
            if(SceneObject.get(i).kind == target)
            {
                count++;
            }
        }
        if(count < minCount)
        {
            // Runs the spawn with the same nine arguments
            SpriteSpawner.executeSpawn(so, base - 9, u);
        }
    }
}
