/**
 * Applies the operand tag, once per object, to nearby objects that hold slot 19 and descend from
 * kind 21 or 249. It skips this object and frozen objects. Each object reached gets event 218.
 * This object then gets 141 if any object was reached, or 142 if none was.
 */
final class ExtendOp {

  /**
   * Scan limits in whole units, recomputed from the screen size on each run.
   */
  private static int maxDx = 0;
  private static int maxDy = 0;


  public static final void execute(SceneObject sceneObject, int flags, short[] tags) {
    short tag = tags[flags++];

    if (sceneObject.getSlot(28) == -1) {

      // Distances are in position units, so the limits are shifted left by 10; with a screen width
      // of 240 the x limit is 120 << 10 = 122880.
      maxDx = Resources.screenWidth>>1;
      maxDy = Resources.screenHeight;

      // Slot 28 is added before the scan, so any later call on the same object skips the whole
      // body.
      SlideMover.init(sceneObject, sceneObject.addSlot(28));

      int actorIndex = sceneObject.getPoolIndex();

      int[] deltas = new int[2];
      boolean found = false;

      for (int scanIndex = 0; scanIndex < SceneObject.poolSize; scanIndex++) {

        if (scanIndex != actorIndex) {

          SceneObject scannedObject = SceneObject.get(scanIndex);
          int scannedKind = scannedObject.getKind();

          if (scannedKind != -1 && scanIndex != actorIndex
              && !scannedObject.isFrozen()
              && (TableData.isAncestor(scannedKind, 21) || TableData
                  .isAncestor(scannedKind, 249))) {

            deltas[0] = Math.abs(sceneObject.getX() - scannedObject.getX());
            deltas[1] = Math.abs(sceneObject.getY() - scannedObject.getY());

            if (deltas[0] < maxDx << 10 && deltas[1] < maxDy << 10) {

              int itemSlot = scannedObject.getSlot(19);

              if (itemSlot != -1) {
                found = true;

                StateApplyBehavior.apply(scannedObject, itemSlot, tag, 0);

                Actors.sendEvent(scannedObject.getPoolIndex(), 218);
              }
            }
          }
        }
      }

      if (found) {
        Actors.sendEvent(sceneObject.getPoolIndex(), 141);
      } else {
        Actors.sendEvent(sceneObject.getPoolIndex(), 142);
      }

      // Records the current time after either event has been sent.
      ScriptTargetCommand.lastTime = System.currentTimeMillis();
    }
  }
}
