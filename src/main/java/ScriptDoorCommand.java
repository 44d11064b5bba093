/**
 * Activates the target block in the object's slot 21 and, if that block's index is already past
 * its count, sends event 216 to the object.
 */
final class ScriptDoorCommand {
   public static final void execDoor(SceneObject obj, int index, short[] script) {
      int door = obj.getSlot(21);
      if (door != -1) {
         ScriptTargetCommand.setActive(door, 1);
         if (ScriptTargetCommand.getIndex(door) > ScriptTargetCommand.getCount(door) - 1) {
            Actors.sendEvent(obj.poolIndex, 216);
         }
      }
   }
}
