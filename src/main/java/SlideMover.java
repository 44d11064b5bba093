final class SlideMover
{
  public static final int stateBase = SceneObject.BASE_SIZE;
  private static int slideLimit;
  private static int slideDistance;
  private static int slideStep;

  public static final void init(SceneObject paramGameObject, int paramInt)
  {
    // The up move reverses at twice the tile height, with the down step one sixth of a tile.
    slideLimit = Resources.tileHeight << 1;
    slideDistance = Resources.tileHeight;
    slideStep = Resources.tileHeight / 6;
    setPosX(paramInt, 0);
    setPosY(paramInt, 0);
    setSpeedX(paramInt, 0);
    // Starts moving up, which selects the fast step first.
    setSpeedY(paramInt, -1);
  }

  public static final void slide(SceneObject paramGameObject, int paramInt1, int paramInt2)
  {
    int i = getPosX(paramInt1);
    int j = getPosY(paramInt1);
    int k = getSpeedX(paramInt1);
    int m = getSpeedY(paramInt1);
    // The elapsed value is scaled by 1/32, so 64 gives twice the per-step distance.
    int n = slideDistance * paramInt2 / 32;
    int i1 = slideStep * paramInt2 / 32;
    // moving up uses the fast step, moving back down the slow one
    int i2 = m < 0 ? n : i1;
    int i3 = i + k * i2;
    int i4 = j + m * i2;
    // Positions are kept as whole units here and shifted by 10 into fixed point on the object.
    paramGameObject.posX += i3 - i << 10;
    paramGameObject.posY += i4 - j << 10;
    // Reversal happens only in the fast phase, once the travelled distance along the speed reaches
    // the limit.
    if ((i4 * m >= slideLimit) && (i2 == n)) {
      setSpeedX(paramInt1, -k);
      setSpeedY(paramInt1, -m);
    }
    // After reversal the slow phase ends when it passes back through zero, sending event 230 and
    // removing slot 28.
    if ((i4 * m >= 0) && (i2 == i1)) {
      Actors.sendEvent(paramGameObject.getPoolIndex(), 230);
      paramGameObject.removeSlot(28);
    }
    setPosX(paramInt1, i3);
    setPosY(paramInt1, i4);
  }

  public static final void onIdle(SceneObject paramGameObject, int paramInt) {
  }

  public static final int getPosX(int paramInt) {
    return SceneObject.flags[(paramInt + 1)];
  }

  public static final void setPosX(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 1)] = paramInt2;
  }

  public static final int getPosY(int paramInt) {
    return SceneObject.flags[(paramInt + 2)];
  }

  public static final void setPosY(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 2)] = paramInt2;
  }
  public static final int getSpeedX(int paramInt) {
    return SceneObject.flags[(paramInt + 3)];
  }

  public static final void setSpeedX(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 3)] = paramInt2;
  }

  public static final int getSpeedY(int paramInt) {
    return SceneObject.flags[(paramInt + 4)];
  }

  public static final void setSpeedY(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 4)] = paramInt2;
  }
}
