final class CameraFollow
{
  /**
   * Five tiles in the 10-bit fixed-point coordinates used for positions.
   */
  public static final int cameraOffset = 5 * Resources.tileWidth << 10;

  public static final void moveCameraTo(SceneObject paramGameObject1, SceneObject paramGameObject2, int paramInt1, int paramInt2)
  {
    // Each move spawns a fresh kind-82 object and links it through a new slot 6 on the followed
    // object.
    SceneObject localGameObject = SceneObject.spawn(82, paramInt1, paramInt2, paramGameObject1.getLayer(), (byte)0);
    int i = Actors.register(localGameObject);
    int j = paramGameObject2.addSlot(6);
    SpriteLink.setLinkTarget(j, localGameObject.getPoolIndex());
    SpriteLink.setLinkFlag(j, 0);
    Actors.sendEvent(paramGameObject1.getPoolIndex(), 236);
  }

	public static final void followTarget(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort) {
    if (!(paramGameObject.isHealing())) {
      return;
    }
    int i = paramGameObject.getSlot(6);
    if (i == -1) {
      return;
    }
    SceneObject localGameObject1 = SceneObject.get(SpriteLink.getLinkTarget(i));
    int j = localGameObject1.getSlot(8);
    if (j == -1) {
      return;
    }
    int k = NearestObjectFinder.getLastTarget(j);
    if (k == -1) {
      int m = localGameObject1.getX();
      int n = localGameObject1.getY();
      int i1 = paramGameObject.getSlot(15);
      // Without a direction slot the camera goes to the linked object itself.
      if (i1 == -1) {
        k = localGameObject1.getPoolIndex();
      } else {
        // push the camera ahead in the facing direction, clamped to the view bounds
        int i2 = DirectionTable.getSavedDir(i1);
        // Angles near 0 move up, near 180 down; the rest split left above 180 and right otherwise.
        if (((i2 > 315) || (i2 < 45)))
        {
          n -= cameraOffset;
          if (n >> 10 < Camera.viewTop) {
            n = Camera.viewTop << 10;
          }

        }
        else if (((i2 > 135) && (i2 < 225)))
        {
          n += cameraOffset;
          if (n >> 10 > Camera.viewBottom) {
            n = Camera.viewBottom << 10;
          }

        }
        else if (i2 > 180) {
          m -= cameraOffset;
          if (m >> 10 < Camera.viewLeft) {
            m = Camera.viewLeft << 10;
          }

        }
        else {
          m += cameraOffset;
          if (m >> 10 > Camera.viewRight) {
            m = Camera.viewRight << 10;
          }

        }

        moveCameraTo(paramGameObject, localGameObject1, m, n);
      }
    }
    if (k != -1) {
      SceneObject localGameObject2 = SceneObject.get(k);
      int i3 = localGameObject2.getX();
      int i4 = localGameObject2.getY();
      int i5 = localGameObject2.getSlotValue(39);
      if (i5 != -1) {
        // Sprite height is shifted into fixed point before being added to Y.
        i4 += Boot.getHeight(SpriteRenderer.getSpriteId(i5)) << 10;
      }
      moveCameraTo(paramGameObject, localGameObject1, i3, i4);
    }
  }
}
