final class SpriteSpawner
{
  public static final void notifyEvent(SceneObject paramGameObject, int paramInt)
  {
    // Records the spawned object's index as charges only when slot 27 exists.
    int i = paramGameObject.getSlot(27);
    if (i != -1)
    	ItemSlots.setCharges(i, paramInt);
  }

  public static final SceneObject spawn(SceneObject paramGameObject, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int k = 0;
    int i = 0;
    int j = paramGameObject.getPoolIndex();
    // Offsets are in pixels, relative to the spawner's position and on its layer.
    SceneObject localGameObject = SceneObject.spawn(paramInt1, paramGameObject.getX() + paramInt2, paramGameObject.getY() + paramInt3, paramGameObject.getLayer(), (byte)0);
    localGameObject.setLocked(paramInt4 == 1);
    localGameObject.layer = paramGameObject.layer;
    notifyEvent(paramGameObject, Actors.getObjectIndex(Actors.register(localGameObject)));
    return localGameObject;
  }

  public static final void executeSpawn(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    // Reads seven words: kind, tile X, tile Y, lock flag, attach flag, link flag, then flag B.
    short localObject = paramArrayOfShort[paramInt];
			paramInt += 1;
    short localObject1 = paramArrayOfShort[paramInt];
			paramInt += 1;
    short localObject2 = paramArrayOfShort[paramInt];
			paramInt += 1;
    short localObject3 = paramArrayOfShort[paramInt];
			paramInt += 1;
    short i = paramArrayOfShort[paramInt];
			paramInt += 1;
    short j = paramArrayOfShort[paramInt];
			paramInt += 1;
    short k = paramArrayOfShort[paramInt];
			paramInt += 1;
    int m = localObject1 * Resources.tileWidth;
    int n = localObject2 * Resources.tileHeight;
    SceneObject localGameObject = spawn(paramGameObject, localObject, m, n, localObject3);
    int i1;
    if (i == 1) {
      // Only an object placed before its spawner in the pool gets its dirty flag set from the view
      // check here.
      if (localGameObject.poolIndex < paramGameObject.poolIndex) {
        localGameObject.setDirty(Camera.keepInViewDefault(localGameObject, false));
      }
      // attach the spawned object to its spawner at the given offset
      i1 = localGameObject.addSlot(11);
      Attachment.setOffsetX(i1, m);
      Attachment.setOffsetY(i1, n);
      Attachment.setFlagB(i1, k);
      Attachment.setFlagA(i1, 0);
      Attachment.setTarget(i1, paramGameObject.getPoolIndex());
      // With the link flag set, the spawner also links back to the spawned object and flag A
      // becomes 1.
      if (j == 1) {
        int i2 = paramGameObject.addSlot(6);
        SpriteLink.setLinkTarget(i2, localGameObject.getPoolIndex());
        Attachment.setFlagA(i1, 1);
        SpriteLink.setLinkFlag(i2, 1);
      }
    }
  }
}
