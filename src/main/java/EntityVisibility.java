final class EntityVisibility {
   public static final void copyLink(Actor actor) {
      int link = actor.getSlot(6);
      if (link != -1) {
         Actor target = Actor.get(SpriteLink.getLinkTarget(link));
         int ownSlot = actor.getSlot(14);
         int targetSlot = target.getSlot(11);
         target.getSlot(14);
         int targetDir = target.getSlot(15);
         int ownDir = actor.getSlot(15);
         if (ownSlot != -1 && targetSlot != -1) {
            DirectionTable.moveActor(actor, ownDir, DirectionTable.getSavedDir(targetDir));
         }
      }
   }

   public static final void revealIfEnabled(Actor actor) {
      int link = actor.getSlot(6);
      if (link != -1) {
         Actor target = Actor.get(SpriteLink.getLinkTarget(link));
         if (GameMap.getObject(target.getLayer()).isEnabled()) {
            target.setVisible(true);
         }
      }
   }

   public static final void revealAt(Actor actor, int offset, short[] script) {
      revealIfEnabled(actor);
   }
}
