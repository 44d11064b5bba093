final class LinkClearer
{
  public static final void clearLinks(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    short i = paramArrayOfShort[paramInt];
		paramInt += 1;

    int j = paramGameObject.getSlot(10);
    int k = 0;
    int m;
    SceneObject localGameObject2;
    // Needs slot 10 with a target whose bounds are used for the overlap test.
    if ((j != -1) && ((m = InteractionSlots.getSlotTarget(j)) != -1))
    {
      int[] arrayOfInt1 = new int[4];
      int[] arrayOfInt2 = { paramGameObject.getX(), paramGameObject.getY() };
      int[] arrayOfInt3 = new int[4];
      int[] arrayOfInt4 = new int[2];
      Boot.getBounds(m, arrayOfInt1);
      int n = Actors.firstOfKind(i);
      int i1 = Actors.endOfKind(i, n);

      int i2 = -1;
      int i3 = -1;
      for (int i4 = n; i4 != i1;
        i4 = Actors.nextOfKind(i, i4)) {
        // repeat while removal puts another object into this entry
        do {
          i2 = Actors.getObjectIndex(i4);

          // The calling object itself is never removed.
          if (i2 != paramGameObject.getPoolIndex()) {
            i3 = Actors.typeAt(i4);

            if (TableData.isAncestor(i3, i)) {
              localGameObject2 = SceneObject.get(i2);

              if ((localGameObject2.fillPosition(arrayOfInt4, arrayOfInt3)) && (CollisionMath.rectsOverlap(arrayOfInt1, arrayOfInt2, arrayOfInt3, arrayOfInt4)))
              {
                Actors.remove(i4);
              }
            }
          }
          i3 = Actors.getObjectIndex(i4);
        }while ((i2 != i3) && (i3 != -1));
      }
    }
  }
}
