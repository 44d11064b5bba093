final class ActorStateUtil {
   public static final int stateBase;

   public static final void markDirty(Actor actor, int base) {
      actor.markSlot(38);
   }

   public static final void applyValue(Actor actor, int base, int value) {
   }

   public static final void clearValue(Actor actor, int base) {
   }

   public static final int getStateSlot(int base) {
      return Actor.flags[base + 1];
   }

   static {
      stateBase = Actor.SIZE_8X;
   }
}
