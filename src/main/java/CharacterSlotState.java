/**
 * Keeps an actor's appearance settings in SceneObject.flags at base + 1 to base + 5: appearance,
 * mirror, layer, palette and a move flag. applyAppearance finds or creates a Boot instance for the
 * actor's visual and plays it. It then positions the instance and sets the actor's hit size.
 * useItem advances that instance each call and reports when it finishes.
 */
final class CharacterSlotState {
   public static final int appearanceBase = SceneObject.BASE_SIZE;

   public static final void applyAppearance(SceneObject actor, int base, int appearance, boolean force) {
      // A non-negative actor.index replaces the requested appearance, so the argument only matters
      // when index is -1.
      if (actor.index != -1) {
         appearance = actor.index;
      }

      if (appearance != getAppearance(base) || force) {
         // slot 39 holds the actor's visual
         int visual = actor.getSlotValue(39);
         if (visual != -1) {
            boolean created = true;
            int instance;
            // For sprite type 1, an instance already matching the position and appearance is
            // reused. It is then marked as not created, so play is skipped unless force is set.
            // For other types, created stays true and play always runs.
            if (SpriteRenderer.getSpriteType(visual) == 1) {
               int spriteX = SpriteRenderer.getSpriteX(visual);
               int spriteY = SpriteRenderer.getSpriteY(visual);
               instance = Boot.findInstance(spriteX, spriteY, appearance);
               if (instance == -1) {
                  instance = Boot.allocate();
               } else {
                  created = false;
               }

               SpriteRenderer.setSpriteId(visual, instance);
               Boot.setSprite(instance, spriteX, spriteY);
            } else {
               instance = SpriteRenderer.getSpriteId(visual);
            }

            if (created | force) {
               Boot.play(instance, appearance, getPalette(base), getMirror(base) == 1);
               // Positions use the actor's coordinates shifted right by 10 (divided by 1024). Hit
               // size takes the larger absolute extent on each axis: for left -12 and right 20,
               // hitWidth is 20. setAppearance runs only in this branch, so the stored appearance
               // is left unchanged when the move flag is not 1.
               if (getMoveFlag(base) == 1) {
                  Boot.setPosition(instance, actor.getX() >> 10, actor.getY() >> 10);
                  actor.hitWidth = (short)Math.max(Math.abs(Boot.getLeft(instance)), Math.abs(Boot.getRight(instance)));
                  actor.hitHeight = (short)Math.max(Math.abs(Boot.getTop(instance)), Math.abs(Boot.getBottom(instance)));
                  setAppearance(base, appearance);
               }
            }
         }

      }
   }

   public static final void refreshAppearance(SceneObject actor, int base) {
      applyAppearance(actor, base, getAppearance(base), true);
   }

   /**
    * Event 127 fires on the call where the instance becomes finished. Later calls return at the
    * first isFinished check, so the event is sent once per finish.
    */
   public static final void useItem(SceneObject actor, int base, int time) {
      int visual = actor.getSlotValue(39);
      int instance = -1;
      if (visual != -1) {
         instance = SpriteRenderer.getSpriteId(visual);
      }

      if (instance != -1) {
         if (Boot.isFinished(instance)) {
            return;
         }

         if (SpriteRenderer.getSpriteType(visual) == 1 && Boot.isLocked(instance)) {
            return;
         }

         Boot.advance(instance, time);
         if (Boot.isFinished(instance)) {
            Actors.sendEvent(actor.getPoolIndex(), 127);
         }

         // The position is made relative to the camera, and it is updated only for a clean actor
         // whose sprite alpha is 1.
         if (!actor.isDirty() && SpriteRenderer.getSpriteAlpha(visual) == 1) {
            Boot.setPosition(instance, (actor.getX() >> 10) - Camera.viewLeft, (actor.getY() >> 10) - Camera.viewTop);
         }
      }

   }

   public static final void clearAction(SceneObject actor, int base) {
   }

   public static final int getAppearance(int base) {
      return SceneObject.flags[base + 1];
   }

   public static final void setAppearance(int base, int value) {
      SceneObject.flags[base + 1] = value;
   }

   public static final int getMirror(int base) {
      return SceneObject.flags[base + 2];
   }

   public static final void setMirror(int base, int value) {
      SceneObject.flags[base + 2] = value;
   }

   public static final void setLayer(int base, int value) {
      SceneObject.flags[base + 3] = value;
   }

   public static final int getPalette(int base) {
      return SceneObject.flags[base + 4];
   }

   public static final void setPalette(int base, int value) {
      SceneObject.flags[base + 4] = value;
   }

   public static final int getMoveFlag(int base) {
      return SceneObject.flags[base + 5];
   }
}
