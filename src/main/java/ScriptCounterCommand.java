/**
 * Keeps a counter in SceneObject.flags, with its active flag at index + 1 and its value at index +
 * 2; starting, stopping and resetting all zero the value, and only starting sets the active flag.
 */
final class ScriptCounterCommand {
   public static final int counterBase = SceneObject.BASE_SIZE;

   public static final void startCounter(int index) {
      setCounterActive(index, 1);
      setCounterValue(index, 0);
   }

   public static final void stopCounter(int index) {
      setCounterActive(index, 0);
      setCounterValue(index, 0);
   }

   public static final void execCounterReset(SceneObject obj, int index) {
      setCounterActive(index, 0);
      setCounterValue(index, 0);
   }

   /**
    * Adds only while active; once the total passes 5000 the counter stops and the object's bias is
    * set to 253, so 4990 plus 20 gives 5010 and stops it.
    */
   public static final void execCounterAdd(SceneObject obj, int index, int amount) {
      if (getCounterActive(index) == 1) {
         int value = getCounterValue(index) + amount;
         setCounterValue(index, value);
         if (value > 5000) {
            setCounterActive(index, 0);
            SceneObject.setBiasStatic(obj.getPoolIndex(), 253);
         }
      }
   }

   public static final void execCounterNoop(SceneObject obj, int index) {
   }

   public static final int getCounterActive(int index) {
      return SceneObject.flags[index + 1];
   }

   public static final void setCounterActive(int index, int active) {
      SceneObject.flags[index + 1] = active;
   }

   public static final int getCounterValue(int index) {
      return SceneObject.flags[index + 2];
   }

   public static final void setCounterValue(int index, int value) {
      SceneObject.flags[index + 2] = value;
   }
}
