/**
 * Hooks that tie a scene object's sprites to another object. Start and stop do nothing; each
 * trigger calls SpriteLink.linkSprites with the target in flags[offset + 2], the constant 12, and
 * whether flags[offset + 1] equals 1.
 */
final class ActionHelper
{
    public static final int typeId;
    
    static {
        typeId = SceneObject.BASE_SIZE;
    }
    
    public static final void onStartAction(final SceneObject sceneObject, final int offset) {
    }
    
    public static final void triggerAction(final SceneObject sceneObject, final int offset, final int delta) {
        SpriteLink.linkSprites(sceneObject, getTarget(offset), 12, getFlag(offset) == 1);
    }
    
    public static final void onStopAction(final SceneObject sceneObject, final int offset) {
    }
    
    public static final int getFlag(final int offset) {
        return SceneObject.flags[offset + 1];
    }
    
    public static final int getTarget(final int offset) {
        return SceneObject.flags[offset + 2];
    }
}
