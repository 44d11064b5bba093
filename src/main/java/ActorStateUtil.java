/**
 * Static helpers for actor state kept in the shared SceneObject.flags array at offset base:
 * markDirty marks actor slot 38, getStateSlot reads flags[base + 1], and stateBase comes from
 * SceneObject.SIZE_8X.
 */
final class ActorStateUtil {
   public static final int stateBase;

   public static final void markDirty(SceneObject actor, int base) {
      actor.markSlot(38);
   }

   public static final void applyValue(SceneObject actor, int base, int value) {
   }

   public static final void clearValue(SceneObject actor, int base) {
   }

   public static final int getStateSlot(int base) {
      return SceneObject.flags[base + 1];
   }

   static {
      stateBase = SceneObject.SIZE_8X;
   }
}
