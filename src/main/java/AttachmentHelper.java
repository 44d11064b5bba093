/**
 * Makes a scene object follow the entity named by its slot-11 attachment. attachToTarget records
 * the target's current position in flags[offset + 1] and flags[offset + 2]. moveWithTarget then
 * shifts the object by however far the target has moved since that record, and stores the new
 * position. The record therefore has to be set first; otherwise the first move is measured from
 * whatever the flags already held.
 */
final class AttachmentHelper
{
    public static final int typeId;
    
    static {
        typeId = SceneObject.BASE_SIZE;
    }
    
    public static final void attachToTarget(final SceneObject sceneObject, final int offset) {
        final int slot = sceneObject.getSlot(11);
        // A slot or target of -1 means nothing is attached, and the call leaves both the object
        // and the record unchanged.
        if (slot != -1) {
            final int target = Attachment.getTarget(slot);
            if (target != -1) {
                final GameEntity targetEntity = SceneObject.get(target);
                final int x = targetEntity.getX();
                final int y = targetEntity.getY();
                setOffsetX(offset, x);
                setOffsetY(offset, y);
          }
        }
    }
    
    public static final void moveWithTarget(final SceneObject sceneObject, final int offset, final int delta) {
        final int slot = sceneObject.getSlot(11);
        if (slot != -1) {
            final int target = Attachment.getTarget(slot);
            if (target != -1) {
                final GameEntity targetEntity = SceneObject.get(target);
                final int x = targetEntity.getX();
                final int y = targetEntity.getY();
                // Example: with a recorded (100, 50) and the target now at (110, 45), the object
                // moves by +10 on x and -5 on y.
                sceneObject.setX(sceneObject.getX() + x - getOffsetX(offset));
                sceneObject.setY(sceneObject.getY() + y - getOffsetY(offset));
                setOffsetX(offset, x);
                setOffsetY(offset, y);
            }
        }
    }
    
    public static final void onRelease(final SceneObject sceneObject, final int offset) {
    }
    
    public static final int getOffsetX(final int offset) {
        return SceneObject.flags[offset + 1];
    }
    
    public static final void setOffsetX(final int offset, final int value) {
        SceneObject.flags[offset + 1] = value;
    }
    
    public static final int getOffsetY(final int offset) {
        return SceneObject.flags[offset + 2];
    }
    
    public static final void setOffsetY(final int offset, final int value) {
        SceneObject.flags[offset + 2] = value;
    }
}
