/**
 * Removes entries of a given kind whose objects overlap the box named by this object's slot 10.
 * The object itself is skipped. An entry matches only when its type descends from kind in
 * TableData, and its object fills a position and rectangle overlapping the box placed at this
 * object's position.
 */
final class LinkClearer
{
  public static final void clearLinks(SceneObject so, int offset, short[] args)
  {
    short kind = args[offset];
		offset += 1;

    int boxSlot = so.getSlot(10);
    int box;
    SceneObject other;
    if ((boxSlot != -1) && ((box = InteractionSlots.getSlotTarget(boxSlot)) != -1))
    {
      int[] rect = new int[4];
      int[] ownPos = { so.getX(), so.getY() };
      int[] otherRect = new int[4];
      int[] otherPos = new int[2];
      // The box rectangle is paired with this object's own position in the overlap test.
      Boot.getBounds(box, rect);
      int first = Actors.firstOfKind(kind);
      int end = Actors.endOfKind(kind, first);

      int objectIndex = -1;
      int entryValue = -1;
      for (int entry = first; entry != end;
        entry = Actors.nextOfKind(kind, entry)) {
        // repeat while removal puts another object into this entry
        do {
          objectIndex = Actors.getObjectIndex(entry);

          if (objectIndex != so.getPoolIndex()) {
            entryValue = Actors.typeAt(entry);

            if (TableData.isAncestor(entryValue, kind)) {
              other = SceneObject.get(objectIndex);

              if ((other.fillPosition(otherPos, otherRect)) && (CollisionMath.rectsOverlap(rect, ownPos, otherRect, otherPos)))
              {
                Actors.remove(entry);
              }
            }
          }
          // After a removal, the entry may hold another object; the loop reruns for it and stops
          // on -1 or the same object.
          entryValue = Actors.getObjectIndex(entry);
        }while ((objectIndex != entryValue) && (entryValue != -1));
      }
    }
  }
}
