/**
 * Periodically sends an event to every nearby scene object of a target kind. updateCooldown adds
 * each frame's delta to a counter in flags[offset + 3]. Once the counter passes 1500, it calls
 * damageArea with the object's position and restarts from 0. damageArea then sends event 246 to
 * the actor of each object in range that is not dirty.
 */
final class CooldownBehavior
{
    public static final int typeId;
    
    static {
        typeId = SceneObject.BASE_SIZE;
    }
    
    public static final void damageArea(final int x, final int y, final int offset) {
        final int range = getRange(offset) * Resources.cs;
        for (int i = 0; i < SceneObject.activeCount; ++i) {
            final SceneObject sceneObject = SceneObject.get(i);
            if (sceneObject.kind != -1 && TableData.isAncestor(sceneObject.kind, getTargetMask(offset)) && !sceneObject.isDirty()) {
                final int[] array = new int[2];
                // Both coordinates are shifted right by 10 before subtracting, and the resulting
                // length is compared with flags[offset + 1] multiplied by Resources.cs.
                array[0] = Math.abs((x >> 10) - (sceneObject.getX() >> 10));
                array[1] = Math.abs((y >> 10) - (sceneObject.getY() >> 10));
                if (FixedMath.length(array) <= range) {
                    Actors.register(sceneObject);
                    Actors.sendEventTo(Actors.findActor(i), 246);
                }
            }
        }
    }
    
    public static final void resetCooldown(final SceneObject sceneObject, final int offset) {
        setCooldown(offset, 0);
    }
    
    public static final void updateCooldown(final SceneObject sceneObject, final int offset, final int delta) {
        int cooldown = getCooldown(offset) + delta;
        // Example: a counter of 1400 plus a delta of 200 gives 1600, which fires and resets to 0,
        // dropping the 100 over the limit; a counter of exactly 1500 waits for a later frame.
        if (cooldown > 1500) {
            damageArea(sceneObject.posX, sceneObject.posY, offset);
            cooldown = 0;
        }
        setCooldown(offset, cooldown);
    }
    
    public static final void onEvent(final SceneObject sceneObject, final int offset) {
    }
    
    public static final int getRange(final int offset) {
        return SceneObject.flags[offset + 1];
    }
    
    public static final int getTargetMask(final int offset) {
        return SceneObject.flags[offset + 2];
    }
    
    public static final int getCooldown(final int offset) {
        return SceneObject.flags[offset + 3];
    }
    
    public static final void setCooldown(final int offset, final int value) {
        SceneObject.flags[offset + 3] = value;
    }
}
