/**
 * Reads a target type id from the script, resolves that actor, and stores its collision box in
 * tile units into a new bounds slot on the calling actor.
 */
final class CollisionBoxUpdater {
   public static final void update(SceneObject actor, int offset, short[] script) {
      short targetId = script[offset++];
      int resolved = Actors.findByType(targetId, false);
      int index = Actors.getObjectIndex(resolved);
      SceneObject target = SceneObject.get(index);
      if (target.getSlotValue(39) == -1) {
         throw new RuntimeException("[ AG ][ ERROR ] - Try to get collision box from character with no visual");
      } else {
         int[] position = new int[2];
         int[] box = new int[4];
         target.fillPosition(position, box);
         int bounds = actor.addSlot(1);
         // Addition binds tighter than the shift. For example, position 40960 with box edge -10240
         // gives 30720 >> 10 = 30, then 30 / 16 = 1 when the tile size is 16.
         int minX = (position[0] + box[0] >> 10) / Resources.tileSize;
         int minY = (position[1] + box[1] >> 10) / Resources.tileSize;
         int boxWidth = (box[2] - box[0] >> 10) / Resources.tileSize;
         int boxHeight = (box[3] - box[1] >> 10) / Resources.tileSize;
         EntityBounds.setMinX(bounds, minX);
         EntityBounds.setMinY(bounds, minY);
         EntityBounds.setMaxWidth(bounds, boxWidth);
         EntityBounds.setMaxHeight(bounds, boxHeight);
      }
   }
}
