/**
 * Keeps a scene object inside a rectangle held in its flags. flags[offset + 1] and [offset + 2]
 * give the minimum x and y, and [offset + 3] and [offset + 4] give the width and height. Each
 * update converts these values to position units and moves the object back onto the nearest edge
 * when it has left the box. When the object has a slot-14 SpriteRotation record, the clamped
 * coordinate is also written there.
 */
final class EntityBounds
{
    public static final int typeId;

    static {
        typeId = SceneObject.BASE_SIZE;
    }

    public static final void onStart(final SceneObject sceneObject, final int offset) {
    }

    public static final void clampPosition(final SceneObject sceneObject, final int offset, final int delta) {
        if (TableData.isAncestor(sceneObject.kind, 160)) {
            Game.frameCount = offset;
        }
        // Bounds are shifted left by 10 and then multiplied by Resources.cs. For example, a
        // minimum of 5 with cs 2 becomes 5 × 1024 × 2 = 10240. Stored values must stay small
        // enough for that product to fit in an int.
        final int minX = (getMinX(offset) << 10) * Resources.cs;
        final int minY = (getMinY(offset) << 10) * Resources.cs;
        final int width = (getMaxWidth(offset) << 10) * Resources.cs;
        final int height = (getMaxHeight(offset) << 10) * Resources.cs;
        // Each axis corrects at most one side per call: a value below the minimum snaps to the
        // minimum; otherwise a value above minimum plus size snaps to that far edge.
        if (sceneObject.getX() < minX) {
            sceneObject.setX(minX);
        	final int slot = sceneObject.getSlot(14);
        	if (slot != -1) {
            	SpriteRotation.setSavedAngle(slot, minX);
        	}
        }
        else if (sceneObject.getX() > minX + width) {
            sceneObject.setX(minX + width);
        	final int slot2 = sceneObject.getSlot(14);
        	if (slot2 != -1) {
            	SpriteRotation.setSavedAngle(slot2, minX + width);
        	}
        }
        if (sceneObject.getY() < minY) {
            sceneObject.setY(minY);
        	final int slot3 = sceneObject.getSlot(14);
        	if (slot3 != -1) {
            	SpriteRotation.setSavedScale(slot3, minY);
        	}
        }
        else if (sceneObject.getY() > minY + height) {
            sceneObject.setY(minY + height);
        	final int slot4 = sceneObject.getSlot(14);
        	if (slot4 != -1) 
            	SpriteRotation.setSavedScale(slot4, minY + height);
        }
    }

    public static final void onEnd(final SceneObject sceneObject, final int offset) {
    }
    
    public static final int getMinX(final int offset) {
        return SceneObject.flags[offset + 1];
    }
    
    public static final void setMinX(final int offset, final int value) {
        SceneObject.flags[offset + 1] = value;
    }
    
    public static final int getMinY(final int offset) {
        return SceneObject.flags[offset + 2];
    }
    
    public static final void setMinY(final int offset, final int value) {
        SceneObject.flags[offset + 2] = value;
    }
    
    public static final int getMaxWidth(final int offset) {
        return SceneObject.flags[offset + 3];
    }
    
    public static final void setMaxWidth(final int offset, final int value) {
        SceneObject.flags[offset + 3] = value;
    }
    
    public static final int getMaxHeight(final int offset) {
        return SceneObject.flags[offset + 4];
    }
    
    public static final void setMaxHeight(final int offset, final int value) {
        SceneObject.flags[offset + 4] = value;
    }
}
