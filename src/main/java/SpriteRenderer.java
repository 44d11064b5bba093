import javax.microedition.lcdui.Graphics;

/**
 * Manages an object's sprite through a block in SceneObject.flags: +1 x (255 means use the
 * object's layer2), +2 y, +3 alpha, +4 type and +5 sprite id. Only type 0 sprites are allocated
 * and released through Boot. Positions carry 10 fraction bits and are shifted right by 10 to get
 * pixels before use.
 */
final class SpriteRenderer {
   public static final void updateSprite(SceneObject obj, int index) {
      if (getSpriteType(index) == 0) {
         int spriteId = getSpriteId(index);
         // Id 0 or -32767, the marker removeSprite leaves, means no sprite is held yet, so a new
         // one is allocated.
         if (spriteId == 0 || spriteId == -32767) {
            spriteId = Boot.allocate();
            setSpriteId(index, spriteId);
         }

         int spriteX = getSpriteX(index);
         int spriteY = getSpriteY(index);
         if (spriteX != 255) {
            Boot.setSprite(spriteId, spriteX, spriteY);
            obj.setLayer((byte)spriteX);
         } else {
            Boot.setSprite(spriteId, obj.getLayer2(), spriteY);
         }

         if (obj.index != -1) {
            Boot.play(spriteId, obj.index, 0, false);
            Boot.setPosition(spriteId, obj.getX() >> 10, obj.getY() >> 10);
            // The hit box size is the larger absolute extent on each axis, so it stays symmetric
            // about the position.
            obj.hitWidth = (short)Math.max(Math.abs(Boot.getLeft(spriteId)), Math.abs(Boot.getRight(spriteId)));
            obj.hitHeight = (short)Math.max(Math.abs(Boot.getTop(spriteId)), Math.abs(Boot.getBottom(spriteId)));
         }
      }
   }

   public static final void drawSprite(SceneObject obj, int index, Graphics graphics) {
      if (!obj.isRenderable()) {
         // nothing
      } else {
         int x = obj.getX() >> 10;
         int y = obj.getY() >> 10;
         int spriteId = getSpriteId(index);
         int screenX = x - Camera.viewLeft;
         int screenY = y - Camera.viewTop;
         // Invisible objects only keep their animation's screen position in step; visible ones are
         // drawn unless layer2 is 4 or the object is not dirty.
         if (!obj.isVisible()) {
            Boot.getAnimation(spriteId).setPosition(screenX, screenY);
         } else {
            if (obj.getLayer2() != 4 && obj.isDirty()) {
               Boot.draw(getSpriteId(index), screenX, screenY, getSpriteAlpha(index));
            }
         }
      }
   }

   public static final void removeSprite(SceneObject obj, int index) {
      int spriteId = getSpriteId(index);
      if (getSpriteType(index) == 0) {
         Boot.release(spriteId);
      }
      // The id is marked released for every type, so the next updateSprite allocates again.
      setSpriteId(index, -32767);
   }

   public static final int getSpriteX(int index) {
      return SceneObject.flags[index + 1];
   }

   public static final int getSpriteY(int index) {
      return SceneObject.flags[index + 2];
   }

   public static final int getSpriteAlpha(int index) {
      return SceneObject.flags[index + 3];
   }

   public static final int getSpriteType(int index) {
      return SceneObject.flags[index + 4];
   }

   public static final int getSpriteId(int index) {
      return SceneObject.flags[index + 5];
   }

   public static final void setSpriteId(int index, int id) {
      SceneObject.flags[index + 5] = id;
   }
}
