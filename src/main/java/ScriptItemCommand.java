/**
 * Reads one script argument, then resets and steps the object's actor slot; the slot is removed
 * when peeking gives -1, otherwise a nonzero argument stores its current value as state.
 */
final class ScriptItemCommand {
   public static final void execItem(SceneObject obj, int index, short[] script) {
      short arg = script[index];
      ++index;
      int slot = Actors.findActor(obj.getPoolIndex());
      if (slot != -1) {
         Actors.resetSlot(slot);
         Actors.stepSlot(slot);
         if (Actors.peekSlot(slot) == -1) {
            Actors.remove(slot);
         } else if (arg != 0) {
            Actors.setStoredState(slot, Actors.currentSlotValue(slot));
         }
      }
   }
}
