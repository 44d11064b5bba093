/**
 * Drives an overlay sprite through Boot and keeps its state in consecutive SceneObject.flags cells
 * after a caller-given offset: frame at +1, speed at +2, length at +3, mode at +4 and timer at +5.
 * The two-argument execute calls Boot.start with the stored frame. The three-argument execute
 * advances the timer by dt on each call. Both touch the sprite only when slot 41 is present.
 */
final class AnimationOp {

  /**
   * Copied from SceneObject.BASE_SIZE when this class initialises, so later changes to BASE_SIZE
   * do not reach it.
   */
  public static final int SIZE = SceneObject.BASE_SIZE;

  /**
   * Places the sprite resolved from slot 41 at the object's position in whole units, since
   * coordinates carry 10 fractional bits.
   */
  public static final void execute(SceneObject sceneObject, int offset) {
    int value = getAnimFrame(offset);
    int slot = sceneObject.getSlotValue(41);

    if (slot != -1) {
      int spriteIndex = OverlayDrawBehavior.resolve(slot);

      Boot.start(spriteIndex, value, 0, false, sceneObject.getX() >> 10,
        sceneObject.getY() >> 10);

      setAnimFrame(offset, value);
    }
    // The timer is zeroed even when slot 41 is absent.
    setAnimTimer(offset, 0);
  }

  public static final void execute(SceneObject sceneObject, int offset, int dt) {
    int slot = sceneObject.getSlotValue(41);
    int spriteIndex = -1;

    if (slot != -1) {
      spriteIndex = OverlayDrawBehavior.resolve(slot);
    }
    if (spriteIndex != -1) {
      // Example: timer 90, dt 20 and length 100 give 110, which reaches the length, so the timer
      // wraps to 0 and the sprite frame is set to 0.
      int lower = getAnimTimer(offset) + dt;
      int half = getAnimLength(offset);
      // Only a stored mode of exactly 1 selects looping; any other value behaves as 0.
      int loopMode = getAnimMode(offset) == 1 ? 1 : 0;

      if (lower >= half) {
        lower = 0;
        Boot.setFrame(spriteIndex, 0);
      }

      for (int part = 0; part < 0; part++) {
        if (Boot.getState(spriteIndex + part) == 2) {
          Boot.advance(spriteIndex + part, dt);

          if (Boot.isFinished(spriteIndex + part)) {
            if (loopMode != 0) {
              Boot.setPosition(spriteIndex + part, sceneObject.getX() >> 10,
                sceneObject.getY() >> 10);
            } else if (part + 1 == 0) {
              sceneObject.markSlot(24);

              Actors.sendEvent(sceneObject.getPoolIndex(), 127);
            }
          } else {
            Boot.setVelocity(spriteIndex + part, 0,
              -(getAnimSpeed(offset) * Resources.screenWidth * dt >> 10 >> 10));
          }
        }
      }
      setAnimTimer(offset, lower);
    }
  }

  public static final void noop(SceneObject sceneObject, int i) {
  }

  public static final int getAnimFrame(int offset) {
    return SceneObject.flags[offset + 1];
  }

  public static final void setAnimFrame(int offset, int frame) {
    SceneObject.flags[offset + 1] = frame;
  }

  public static final int getAnimSpeed(int offset) {
    return SceneObject.flags[offset + 2];
  }

  public static final int getAnimLength(int offset) {
    return SceneObject.flags[offset + 3];
  }

  public static final int getAnimMode(int offset) {
    return SceneObject.flags[offset + 4];
  }

  public static final int getAnimTimer(int offset) {
    return SceneObject.flags[offset + 5];
  }

  public static final void setAnimTimer(int offset, int v) {
    SceneObject.flags[offset + 5] = v;
  }
}
