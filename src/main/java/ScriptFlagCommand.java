/**
 * Tracks whether an object is blocked, reading a state from flags[index + 1] and storing the last
 * result as 0 or 1 at flags[index + 3].
 */
final class ScriptFlagCommand {
   public static final int flagBase = SceneObject.BASE_SIZE;

   public static final void execFlagOff(SceneObject obj, int index) {
      setFlagValue(index, 0);
   }

   /**
    * Events fire only on a change: 289 when the object becomes blocked, 290 when it stops being
    * blocked; the new result is stored either way.
    */
   public static final void execFlagToggle(SceneObject obj, int index, int arg) {
      int state = getFlagState(index);
      int value = getFlagValue(index);
      int blocked = CollisionEventCommand.isBlocked(obj, state, false) ? 1 : 0;
      if (value != blocked) {
         int msg;
         if (blocked == 1) {
            msg = 289;
         } else {
            msg = 290;
         }
         Actors.sendEvent(obj.getPoolIndex(), msg);
      }
      setFlagValue(index, blocked);
   }

   public static final void execFlagNoop(SceneObject obj, int index) {
   }

   public static final int getFlagState(int index) {
      return SceneObject.flags[index + 1];
   }

   public static final int getFlagValue(int index) {
      return SceneObject.flags[index + 3];
   }

   public static final void setFlagValue(int index, int value) {
      SceneObject.flags[index + 3] = value;
   }
}
