/**
 * Counts the active scene objects whose kind equals the first argument, and runs a spawn with the
 * same argument block when that count is below the ninth argument.
 */
final class CountNearbyOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short target = args[base]; ++base;
        short offsetX1 = args[base]; ++base;
        short offsetY1 = args[base]; ++base;
        short offsetX2 = args[base]; ++base;
        short offsetY2 = args[base]; ++base;
        short maxCount = args[base]; ++base;
        short spriteFrom = args[base]; ++base;
        short spriteTo = args[base]; ++base;
        short minCount = args[base]; ++base;
        int count = 0;
        // Only the first activeCount pool entries are scanned; for example, three matches against
        // a minCount of 5 triggers the spawn.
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
            SpriteSpawner.executeSpawn(so, base - 9, args);
        }
    }
}
