/**
 * Slides an object out and back using per-object state in SceneObject.flags. The flags hold
 * position at offset+1 and +2, and direction at +3 and +4. init starts it moving up (speedY -1).
 * Each slide call adds the step's delta to the object's fixed-point position. It reverses at the
 * limit, then sends event 230 and removes slot 28 on getting back.
 */
final class SlideMover
{
  public static final int stateBase = SceneObject.BASE_SIZE;
  private static int slideLimit;
  private static int slideDistance;
  private static int slideStep;

  public static final void init(SceneObject so, int offset)
  {
    // These limits are static, shared by every object and recomputed on each init.
    slideLimit = Resources.tileHeight << 1;
    slideDistance = Resources.tileHeight;
    slideStep = Resources.tileHeight / 6;
    setPosX(offset, 0);
    setPosY(offset, 0);
    setSpeedX(offset, 0);
    setSpeedY(offset, -1);
  }

  public static final void slide(SceneObject so, int offset, int elapsed)
  {
    int posX = getPosX(offset);
    int posY = getPosY(offset);
    int speedX = getSpeedX(offset);
    int speedY = getSpeedY(offset);
    // Steps scale with elapsed / 32, e.g. tileHeight 24 and elapsed 32 give a fast step of 24 and
    // a slow step of 4.
    int fastStep = slideDistance * elapsed / 32;
    int slowStep = slideStep * elapsed / 32;
    // moving up uses the fast step, moving back down the slow one
    int step = speedY < 0 ? fastStep : slowStep;
    int newX = posX + speedX * step;
    int newY = posY + speedY * step;
    // Only the change since the last step is applied, shifted into 10-bit fixed point.
    so.posX += newX - posX << 10;
    so.posY += newY - posY << 10;
    // newY * speedY is the distance in the current direction. With tileHeight 24 the limit is 48,
    // so reaching newY -48 while moving up flips the direction.
    if ((newY * speedY >= slideLimit) && (step == fastStep)) {
      setSpeedX(offset, -speedX);
      setSpeedY(offset, -speedY);
    }
    // Moving back with the slow step, reaching or passing 0 ends the slide.
    if ((newY * speedY >= 0) && (step == slowStep)) {
      Actors.sendEvent(so.getPoolIndex(), 230);
      so.removeSlot(28);
    }
    setPosX(offset, newX);
    setPosY(offset, newY);
  }

  public static final void onIdle(SceneObject so, int offset) {
  }

  public static final int getPosX(int offset) {
    return SceneObject.flags[(offset + 1)];
  }

  public static final void setPosX(int offset, int value) {
    SceneObject.flags[(offset + 1)] = value;
  }

  public static final int getPosY(int offset) {
    return SceneObject.flags[(offset + 2)];
  }

  public static final void setPosY(int offset, int value) {
    SceneObject.flags[(offset + 2)] = value;
  }
  public static final int getSpeedX(int offset) {
    return SceneObject.flags[(offset + 3)];
  }

  public static final void setSpeedX(int offset, int value) {
    SceneObject.flags[(offset + 3)] = value;
  }

  public static final int getSpeedY(int offset) {
    return SceneObject.flags[(offset + 4)];
  }

  public static final void setSpeedY(int offset, int value) {
    SceneObject.flags[(offset + 4)] = value;
  }
}
