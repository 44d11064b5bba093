/**
 * Reads x and y from the script and moves the object's actor to (x + 125, y).
 */
final class ScriptMoveCommand {
   public static final void execMove(SceneObject obj, int index, short[] script) {
      short x = script[index];
      ++index;
      short y = script[index];
      ++index;
      Actors.moveActor(x + 125, y, obj.poolIndex);
   }
}
