/**
 * Works through the actor's link slot 6 to reach a linked target. It either moves the actor toward
 * the target's saved direction or shows the target when its layer is visible.
 */
final class EntityVisibility {
   public static final void copyLink(SceneObject actor) {
      int link = actor.getSlot(6);
      if (link != -1) {
         SceneObject target = SceneObject.get(SpriteLink.getLinkTarget(link));
         int ownSlot = actor.getSlot(14);
         int targetSlot = target.getSlot(11);
         target.getSlot(14);
         int targetDir = target.getSlot(15);
         int ownDir = actor.getSlot(15);
         // The move happens only when all four slots exist, each value being something other than
         // -1.
         if (ownSlot != -1 && targetSlot != -1 && ownDir != -1 && targetDir != -1) {
            DirectionTable.moveActor(actor, ownDir, DirectionTable.getSavedDir(targetDir));
         }
      }
   }

   public static final void revealIfEnabled(SceneObject actor) {
      int link = actor.getSlot(6);
      if (link != -1) {
         SceneObject target = SceneObject.get(SpriteLink.getLinkTarget(link));
         if (GameMap.getObject(target.getLayer()).isVisible()) {
            target.setVisible(true);
         }
      }
   }

   /**
    * offset and script are not read.
    */
   public static final void revealAt(SceneObject actor, int offset, short[] script) {
      revealIfEnabled(actor);
   }
}
