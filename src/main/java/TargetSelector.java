/**
 * Targeting behaviour driven by update each tick, with state in SceneObject.flags after offset.
 * update first tries to hide the object in its target slot. It then searches for the nearest kind
 * B object at any distance, or kind A within range, and turns toward it. Depending on the result
 * and on whether the linked object has a last target, it moves using the X or Y settings and sends
 * event 264, plus 228 in some cases, or 265. State 1 follows a dirty kind B object; state 2 is
 * final until reset.
 */
final class TargetSelector {
  public static final int stateBase = SceneObject.BASE_SIZE;

  /**
   * This is true only with link slot 6 and a last target other than -1 in the linked object's slot
   * 8.
   */
  public static final boolean hasFreeSlot(SceneObject so) {
    int linkSlot = so.getSlot(6);
    return ((linkSlot != -1) && (NearestObjectFinder.getLastTarget(SceneObject.get(SpriteLink.getLinkTarget(linkSlot)).getSlot(8)) != -1));
  }

  /**
   * Returns -1 for target index -2 or a kind matching neither. Kind A gives 2 after hiding or 3 if
   * already hidden. Kind B gives 1 after hiding (also setting state 0) or 4 if already hidden.
   */
  public static final int tryHideTarget(SceneObject so, int offset, int targetIndex) {
    if (targetIndex != -2) {
      SceneObject target = SceneObject.get(getTargetSlot(offset));
      if (target.getKind() == getSlotA(offset)) {
        if (target.isVisible()) {
          target.setVisible(false);
          return 2;
        }
        return 3;
      }
      if (target.getKind() == getSlotB(offset)) {
        if (target.isVisible()) {
          target.setVisible(false);
          setState(offset, 0);
          return 1;
        }
        return 4;
      }
    }
    return -1;
  }

  public static final boolean canEngage(SceneObject so, int offset, int hideResult) {
    if ((getActive(offset) == 0) || (hideResult == -1)) {
      return false;
    }
    int linkSlot = so.getSlot(6);
    if (linkSlot != -1) {
      int targetSlot = SceneObject.get(SpriteLink.getLinkTarget(linkSlot)).getSlot(8);
      if (targetSlot != -1) {
        return NearestObjectFinder.getLastTarget(targetSlot) != -1;
      }
    }
    return false;
  }

  /**
   * Direction 1 uses stepX and moveX, direction 2 uses step 0 and moveY, and any other value
   * leaves both 0. E.g. stepX 3 with tileWidth 16 gives scale 48.
   */
  public static final void applyMove(SceneObject so, int offset, int direction) {
    int step = 0;
    int move = 0;
    int headingSlot = so.getSlot(14);
    int dirSlot = so.getSlot(15);
    if (direction == 1) {
      step = getStepX(offset);
      move = getMoveX(offset);
    } else if (direction == 2) {
      step = 0;
      move = getMoveY(offset);
    }
    SpriteRotation.setScale(headingSlot, step * Resources.tileWidth);
    DirectionTable.placeActor(so,dirSlot,move);
    EntityVisibility.revealIfEnabled(so);
    if (hasFreeSlot(so)) {
      EntityVisibility.copyLink(so);
    }
  }

  /**
   * Returns the found index. It returns -1 if neither kind is found. It returns -2 when only kind
   * B was found, or in mode 1 when the kind A object is not dirty. It turns only toward a returned
   * index.
   */
  public static final int findTarget(SceneObject so, int offset) {
    int kindA = getSlotA(offset);
    int kindB = getSlotB(offset);
    int headingSlot = so.getSlot(14);
    int dirSlot = so.getSlot(15);
    int range = getRange(offset) * Resources.tileWidth;
    SceneObject target = so;
    int found;
    if (getState(offset) == 1) {
      found = NearestObjectFinder.findNearestInRange(so, true, kindB, -1, Integer.MAX_VALUE, 0);
      target = SceneObject.get(found);
    } else {
      int foundB = 0;
      int dirtyB = 0;
      found = NearestObjectFinder.findNearestInRange(so, true, kindB, -1, Integer.MAX_VALUE, 0);
      if (found != -1) {
        target = SceneObject.get(found);
        if ((getMode(offset) == 1) && (target.isDirty())) {
          dirtyB = 1;
        }
        foundB = 1;
      }
      // In mode 1, a dirty kind B object takes priority: state becomes 1 and kind A is not
      // searched.
      if (dirtyB != 0) {
        setState(offset, 1);
      } else {
        found = NearestObjectFinder.findNearestInRange(so, true, kindA, -1, range, 0);
        if (found == -1)
        {
          return foundB != 0 ? -2 : -1;
        }
        target = SceneObject.get(found);
        if ((getMode(offset) == 1) && (!(target.isDirty()))) {
          return -2;
        }
      }
    }
    int[] ownPos = { so.getX(), so.getY() };
    int[] targetPos = { target.getX(), target.getY() };
    SpriteRotation.turnTowardsWithRetarget(so, headingSlot, new int[] { ownPos[0] - targetPos[0], ownPos[1] - targetPos[1] }, !hasFreeSlot(so));
    if (DirectionTable.getMode(dirSlot) != 2) {
      DirectionTable.setMode(dirSlot, 2);
    }
    return found;
  }

  public static final void reset(SceneObject so, int offset) {
    setTargetIndex(offset, -2);
    setState(offset, 0);
  }

  public static final void update(SceneObject so, int offset, int dt) {
    int rejected;
    // State 2 and target index -1 both make update return at once.
    if (getState(offset) == 2) {
      return;
    }
    int targetIndex = getTargetIndex(offset);
    if (targetIndex == -1) {
      return;
    }
    int hideResult = tryHideTarget(so, offset, targetIndex);
    // Hiding a visible kind B object ends the sequence, with target -1 and state 2.
    if (hideResult == 1) {
      applyMove(so, offset, 2);
      Actors.sendEvent(so.getPoolIndex(), 264);
      EntityVisibility.copyLink(so);
      Actors.sendEvent(so.getPoolIndex(), 228);
      setTargetIndex(offset, -1);
      setState(offset, 2);
      return;
    }
    int found = findTarget(so, offset);
    if (found == -1) {
      applyMove(so, offset, 2);
      Actors.sendEvent(so.getPoolIndex(), 264);
      EntityVisibility.copyLink(so);
      Actors.sendEvent(so.getPoolIndex(), 228);
      return;
    }
    // Only mode 1 treats -2 as rejected; in mode 0, -2 goes on to the engage test.
    if ((getMode(offset) == 1) && (found == -2)) {
      rejected = 1;
    } else {
      rejected = 0;
    }
    boolean engaged = canEngage(so, offset, hideResult);
    // Without rejection or a linked target, it moves with the X settings, sends 265 and clears the
    // target index. Otherwise the Y move keeps it for the next tick.
    if ((rejected == 0) && (!(engaged))) {
      applyMove(so, offset, 1);
      Actors.sendEvent(so.getPoolIndex(), 265);
      setTargetIndex(offset, -1);
      return;
    }
    applyMove(so, offset, 2);
    Actors.sendEvent(so.getPoolIndex(), 264);
    EntityVisibility.copyLink(so);
  }

  public static final void onIdle(SceneObject so, int offset) {
  }

  /**
   * Flags after offset: +1 kind A, +2 kind B, +3 range in tiles, +4/+5 moves, +6 step, +7 mode, +8
   * active, +9 target index, +10 target slot, +11 state.
   */
  public static final int getSlotA(int offset) {
    return SceneObject.flags[(offset + 1)];
  }

  public static final int getSlotB(int offset) {
    return SceneObject.flags[(offset + 2)];
  }

  public static final int getRange(int offset) {
    return SceneObject.flags[(offset + 3)];
  }

  public static final int getMoveX(int offset) {
    return SceneObject.flags[(offset + 4)];
  }

  public static final int getMoveY(int offset) {
    return SceneObject.flags[(offset + 5)];
  }

  public static final int getStepX(int offset) {
    return SceneObject.flags[(offset + 6)];
  }

  public static final int getMode(int offset) {
    return SceneObject.flags[(offset + 7)];
  }

  public static final int getActive(int offset) {
    return SceneObject.flags[(offset + 8)];
  }

  public static final int getTargetIndex(int offset) {
    return SceneObject.flags[(offset + 9)];
  }

  public static final void setTargetIndex(int offset, int value) {
    SceneObject.flags[(offset + 9)] = value;
  }

  public static final int getTargetSlot(int offset) {
    return SceneObject.flags[(offset + 10)];
  }

  public static final void setTargetSlot(int offset, int value) {
    SceneObject.flags[(offset + 10)] = value;
  }

  public static final int getState(int offset) {
    return SceneObject.flags[(offset + 11)];
  }

  public static final void setState(int offset, int value) {
    SceneObject.flags[(offset + 11)] = value;
  }
}
