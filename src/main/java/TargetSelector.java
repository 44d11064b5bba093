/**
 * Per-object state lives in SceneObject.flags starting at a base index; the accessors below read
 * fixed offsets 1 to 11 from that base.
 */
final class TargetSelector {
  public static final int stateBase = SceneObject.BASE_SIZE;

  public static final boolean hasFreeSlot(SceneObject paramGameObject) {
    int i = paramGameObject.getSlot(6);
    return ((i != -1) && (NearestObjectFinder.getLastTarget(SceneObject.get(SpriteLink.getLinkTarget(i)).getSlot(8)) != -1));
  }

  /**
   * Returns -1 when the target index is -2 or the target's kind matches neither slot A nor B; 2 or
   * 1 when a visible target was just hidden, 3 or 4 when it was already hidden.
   */
  public static final int tryHideTarget(SceneObject paramGameObject, int paramInt1, int paramInt2) {
    if (paramInt2 != -2) {
      SceneObject localGameObject = SceneObject.get(getTargetSlot(paramInt1));
      if (localGameObject.getKind() == getSlotA(paramInt1)) {
        if (localGameObject.isVisible()) {
          localGameObject.setVisible(false);
          return 2;
        }
        return 3;
      }
      if (localGameObject.getKind() == getSlotB(paramInt1)) {
        if (localGameObject.isVisible()) {
          localGameObject.setVisible(false);
          // Hiding a slot-B target also drops the state back to 0.
          setState(paramInt1, 0);
          return 1;
        }
        return 4;
      }
    }
    return -1;
  }

  public static final boolean canEngage(SceneObject paramGameObject, int paramInt1, int paramInt2) {
    // A zero active flag or a -1 hide result never engages, whatever the link chain says.
    if ((getActive(paramInt1) == 0) || (paramInt2 == -1)) {
      return false;
    }
    // Engaging needs the whole chain: link slot 6, the linked object's slot 8, and a last target
    // other than -1.
    int i = paramGameObject.getSlot(6);
    if (i != -1) {
      int j = SceneObject.get(SpriteLink.getLinkTarget(i)).getSlot(8);
      if (j != -1) {
        return NearestObjectFinder.getLastTarget(j) != -1;
      }
    }
    return false;
  }

  /**
   * Direction 1 uses step X and move X; direction 2 uses no scale and move Y; any other value
   * applies zero to both.
   */
  public static final void applyMove(SceneObject paramGameObject, int paramInt1, int paramInt2) {
    int i = 0;
    int j = 0;
    int k = paramGameObject.getSlot(14);
    int m = paramGameObject.getSlot(15);
    if (paramInt2 == 1) {
      i = getStepX(paramInt1);
      j = getMoveX(paramInt1);
    } else if (paramInt2 == 2) {
      i = 0;
      j = getMoveY(paramInt1);
    }
    // The step is in tiles, so a step of 3 with a tile width of 16 scales by 48.
    SpriteRotation.setScale(k, i * Resources.tileWidth);
    DirectionTable.placeActor(paramGameObject,m,j);
    EntityVisibility.revealIfEnabled(paramGameObject);
    if (hasFreeSlot(paramGameObject)) {
      EntityVisibility.copyLink(paramGameObject);
    }
  }

  /**
   * Returns the target's pool index, -1 when nothing was found at all, or -2 when mode 1 rejects
   * the candidate or only a slot-B object exists.
   */
  public static final int findTarget(SceneObject paramGameObject, int paramInt) {
    int i = getSlotA(paramInt);
    int j = getSlotB(paramInt);
    int k = paramGameObject.getSlot(14);
    int m = paramGameObject.getSlot(15);
    int n = getRange(paramInt) * Resources.tileWidth;
    SceneObject localGameObject = paramGameObject;
    int i1;
    if (getState(paramInt) == 1) {
      // In state 1 the slot-B search has no range limit, and its result is used even when it is
      // -1.
      i1 = NearestObjectFinder.findNearestInRange(paramGameObject, true, j, -1, Integer.MAX_VALUE, 0);
      localGameObject = SceneObject.get(i1);
    } else {
      int i2 = 0;
      int i3 = 0;
      i1 = NearestObjectFinder.findNearestInRange(paramGameObject, true, j, -1, Integer.MAX_VALUE, 0);
      if (i1 != -1) {
        localGameObject = SceneObject.get(i1);
        if ((getMode(paramInt) == 1) && (localGameObject.isDirty())) {
          i3 = 1;
        }
        i2 = 1;
      }
      if (i3 != 0) {
        // A dirty slot-B object in mode 1 switches to state 1 and faces it instead of searching
        // slot A.
        setState(paramInt, 1);
      } else {
        i1 = NearestObjectFinder.findNearestInRange(paramGameObject, true, i, -1, n, 0);
        if (i1 == -1)
        {
          // -2 here means a slot-B object exists but no slot-A object is within range.
          return i2 != 0 ? -2 : -1;
        }
        localGameObject = SceneObject.get(i1);
        if ((getMode(paramInt) == 1) && (!(localGameObject.isDirty()))) {
          return -2;
        }
      }
    }
    int[] arrayOfInt1 = { paramGameObject.getX(), paramGameObject.getY() };
    int[] arrayOfInt2 = { localGameObject.getX(), localGameObject.getY() };
    // The vector points from the target back to this object, not towards the target.
    SpriteRotation.turnTowardsWithRetarget(paramGameObject, k, new int[] { arrayOfInt1[0] - arrayOfInt2[0], arrayOfInt1[1] - arrayOfInt2[1] }, !hasFreeSlot(paramGameObject));
    if (DirectionTable.getMode(m) != 2) {
      DirectionTable.setMode(m, 2);
    }
    return i1;
  }

  public static final void reset(SceneObject paramGameObject, int paramInt) {
    // -2 marks the target index as reset; update stops only on -1 or state 2.
    setTargetIndex(paramInt, -2);
    setState(paramInt, 0);
  }

  public static final void update(SceneObject paramGameObject, int paramInt1, int paramInt2) {
    int i;
    // State 2 is terminal; only reset clears it.
    if (getState(paramInt1) == 2) {
      return;
    }
    int j = getTargetIndex(paramInt1);
    if (j == -1) {
      return;
    }
    int k = tryHideTarget(paramGameObject, paramInt1, j);
    // Result 1 means a slot-B target was hidden, so this finishes with state 2 and no further
    // search.
    if (k == 1) {
      applyMove(paramGameObject, paramInt1, 2);
      Actors.sendEvent(paramGameObject.getPoolIndex(), 264);
      EntityVisibility.copyLink(paramGameObject);
      Actors.sendEvent(paramGameObject.getPoolIndex(), 228);
      setTargetIndex(paramInt1, -1);
      setState(paramInt1, 2);
      return;
    }
    int m = findTarget(paramGameObject, paramInt1);
    if (m == -1) {
      applyMove(paramGameObject, paramInt1, 2);
      Actors.sendEvent(paramGameObject.getPoolIndex(), 264);
      EntityVisibility.copyLink(paramGameObject);
      Actors.sendEvent(paramGameObject.getPoolIndex(), 228);
      return;
    }
    if ((getMode(paramInt1) == 1) && (m == -2)) {
      i = 1;
    } else {
      i = 0;
    }
    boolean bool = canEngage(paramGameObject, paramInt1, k);
    // Moving in direction 1 happens only when mode 1 did not reject the target and engaging
    // failed.
    if ((i == 0) && (!(bool))) {
      applyMove(paramGameObject, paramInt1, 1);
      Actors.sendEvent(paramGameObject.getPoolIndex(), 265);
      setTargetIndex(paramInt1, -1);
      return;
    }
    applyMove(paramGameObject, paramInt1, 2);
    Actors.sendEvent(paramGameObject.getPoolIndex(), 264);
    EntityVisibility.copyLink(paramGameObject);
  }

  public static final void onIdle(SceneObject paramGameObject, int paramInt) {
  }

  public static final int getSlotA(int paramInt) {
    return SceneObject.flags[(paramInt + 1)];
  }

  public static final int getSlotB(int paramInt) {
    return SceneObject.flags[(paramInt + 2)];
  }

  public static final int getRange(int paramInt) {
    return SceneObject.flags[(paramInt + 3)];
  }

  public static final int getMoveX(int paramInt) {
    return SceneObject.flags[(paramInt + 4)];
  }

  public static final int getMoveY(int paramInt) {
    return SceneObject.flags[(paramInt + 5)];
  }

  public static final int getStepX(int paramInt) {
    return SceneObject.flags[(paramInt + 6)];
  }

  public static final int getMode(int paramInt) {
    return SceneObject.flags[(paramInt + 7)];
  }

  public static final int getActive(int paramInt) {
    return SceneObject.flags[(paramInt + 8)];
  }

  public static final int getTargetIndex(int paramInt) {
    return SceneObject.flags[(paramInt + 9)];
  }

  public static final void setTargetIndex(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 9)] = paramInt2;
  }

  public static final int getTargetSlot(int paramInt) {
    return SceneObject.flags[(paramInt + 10)];
  }

  public static final void setTargetSlot(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 10)] = paramInt2;
  }

  public static final int getState(int paramInt) {
    return SceneObject.flags[(paramInt + 11)];
  }

  public static final void setState(int paramInt1, int paramInt2) {
    SceneObject.flags[(paramInt1 + 11)] = paramInt2;
  }
}
