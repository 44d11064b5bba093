/**
 * Callbacks for scene objects of kinds 168, 169 and 170 and for kind-23 objects, keeping
 * per-object values in SceneObject.flags at offset+1 to offset+3. onActivate and onUpdate place
 * every active kind-23 object on a parent of those kinds through syncChildren, and a kind-23
 * object records the view point on activation and returns to it in onDeactivate. onUpdate also
 * picks index from where the pending item sits vertically in the view.
 */
final class SpriteUtil {
   public static final int RECORD_SIZE = SceneObject.BASE_SIZE;

   /**
    * Copies the parent's position to each active object of the given kind, then, when that object
    * has slot 15, passes 270 for parent kinds 168 and 169 and 90 for any other kind to moveActor.
    */
   public static final void syncChildren(SceneObject parent, int kind) {
      for(int index = 0; index < SceneObject.activeCount; ++index) {
         SceneObject child = SceneObject.get(index);
         if(child.kind == kind) {
            child.posX = parent.posX;
            child.posY = parent.posY;
            int slot = child.getSlot(15);
            if(slot != -1) {
               if(parent.getKind() == 168) {
                  DirectionTable.moveActor(child, slot, 270);
               } else if(parent.getKind() == 169) {
                  DirectionTable.moveActor(child, slot, 270);
               } else {
                  DirectionTable.moveActor(child, slot, 90);
               }
            }
         }
      }

   }

   public static final void onActivate(SceneObject obj, int offset) {
      if(obj.getKind() == 168 || obj.getKind() == 170 || obj.getKind() == 169) {
         syncChildren(obj, 23);
      }

      if(obj.getKind() == 23) {
         SpriteRotation.setScale(obj.getSlot(14), 0);
         setSavedX(offset, Game.viewX);
         setSavedY(offset, Game.viewY);
      }

   }

   public static final void onUpdate(SceneObject obj, int offset, int time) {
      int slot = obj.getSlot(19);
      // When slot 19 exists and its value has fallen to 0 or below, the object only gets index -1.
      if(slot != -1 && StateApplyBehavior.getValue(slot) <= 0) {
         obj.index = -1;
      } else {
         if(obj.kind == 168 || obj.kind == 170 || obj.kind == 169) {
            syncChildren(obj, 23);
         }

         int targetY = SceneObject.get(KeyHandler.pendingItem).getY() >> 10;
         // E.g. viewTop 0 and viewBottom 300 give thirds of 100: targetY 50 chooses base minus 1,
         // 250 base plus 1, and 150 the base itself; appearance is reapplied only when this
         // changes index.
         int step = 0;
         // pick the upper, middle or lower variant depending on where the target sits in the view
         if(targetY < Camera.viewTop + (Camera.viewBottom - Camera.viewTop) / 3) {
            step = -1;
         } else if(targetY > Camera.viewBottom - (Camera.viewBottom - Camera.viewTop) / 3) {
            step = 1;
         }

         if(obj.index != getBaseIndex(offset) + step) {
            obj.index = getBaseIndex(offset) + step;
            int animSlot = obj.getSlot(13);
            if(animSlot != -1) {
               CharacterSlotState.setMirror(animSlot, 1);
               CharacterSlotState.applyAppearance(obj, animSlot, getBaseIndex(offset) + step, true);
            }
         }
      }

   }

   public static final void onDeactivate(SceneObject obj, int offset) {
      obj.index = -1;
      if(obj.getKind() == 23) {
         int animSlot = obj.getSlot(13);
         if(animSlot != -1) {
            CharacterSlotState.setMirror(animSlot, 1);
            CharacterSlotState.applyAppearance(obj, animSlot, 12, true);
         }

         obj.setX(getSavedX(offset));
         obj.setY(getSavedY(offset));
      }

   }

   public static final int getBaseIndex(int offset) {
      return SceneObject.flags[offset + 1];
   }

   public static final int getSavedX(int offset) {
      return SceneObject.flags[offset + 2];
   }

   public static final void setSavedX(int offset, int value) {
      SceneObject.flags[offset + 2] = value;
   }

   public static final int getSavedY(int offset) {
      return SceneObject.flags[offset + 3];
   }

   public static final void setSavedY(int offset, int value) {
      SceneObject.flags[offset + 3] = value;
   }
}
