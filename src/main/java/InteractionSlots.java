/**
 * Reads and writes records of seven fields in the shared SceneObject.flags array, one record per
 * slot index, and uses them to resolve an object's movement against map tiles and other scene
 * objects. updateInteractions fills the static prevPos, curPos and areaBounds and may test the
 * move against the map. It then calls resolveCollision for each eligible object, which reads those
 * same statics, so that method's results depend on updateInteractions having set them first.
 * easeTowards pulls back blocked axes, actor events report contact, and the blocked flags end up
 * in the rotation slot.
 */
final class InteractionSlots
{
    /**
     * The record's fields sit at idx+1 through idx+7: link, mode, kind, group, owner, target and
     * state.
     */
    public static final int getSlotLink(int idx) { return SceneObject.flags[idx + 1]; }
    public static final int getSlotMode(int idx) { return SceneObject.flags[idx + 2]; }
    public static final int getSlotKind(int idx) { return SceneObject.flags[idx + 3]; }
    public static final int getSlotGroup(int idx) { return SceneObject.flags[idx + 4]; }
    public static final int getSlotOwner(int idx) { return SceneObject.flags[idx + 5]; }

    public static final void setSlotOwner(int idx, int val) { SceneObject.flags[idx + 5] = val; }

    public static final int getSlotTarget(int idx) { return SceneObject.flags[idx + 6]; }

    public static final void setSlotTarget(int idx, int val) { SceneObject.flags[idx + 6] = val; }

    public static final int getSlotState(int idx) { return SceneObject.flags[idx + 7]; }

    public static final void setSlotState(int idx, int val) { SceneObject.flags[idx + 7] = val; }

    public static final void assignSlot(SceneObject obj, int idx)
    {
        // The target becomes the sprite id from the object's slot 39, or -1 when there is none;
        // updateInteractions and resolveCollision skip a record whose target is -1.
        int slot = obj.getSlotValue(39);
        if (slot != -1)
        {
            setSlotTarget(idx, SpriteRenderer.getSpriteId(slot));
            return;
        }
        setSlotTarget(idx, -1);
    }

    /**
     * Shared scratch arrays that each call overwrites, so their contents hold only until the next
     * call.
     */
    public static int[] boxA  = new int[2];
    public static final int SIZE_UNIT = SceneObject.BASE_SIZE; public static int[] hitFlags = new int[2];
    public static int[] prevPos = new int[2];
    public static int[] curPos  = new int[2];
    public static int[] areaBounds   = new int[4];
    public static int[] targetPos    = new int[2];
    public static int[] targetPrevPos = new int[2];
    public static int[] targetBounds   = new int[4];

    public static final void idleStep(SceneObject obj, int idx) {}

    // Scales target back toward pos by (fact - 128) / 1024 on the blocked axes.
    public static final void easeTowards(int fact, int[] barrier, int[] pos, int[] target)
    {
        // A fact of 128 pulls the target fully back to pos, and 1152 leaves it unchanged. Example:
        // pos 1000, target 3000 and fact 640 give 1000 + (2000*512 >> 10) = 2000.
        fact -= 128;
        int sign = 0;
        // Equal flags scale both axes, a larger barrier[0] scales only axis 0, and otherwise only
        // axis 1 is scaled.
        if (barrier[0] == barrier[1])
        {
            sign = (target[0] - pos[0] > 0) ? -sign : sign;
            target[0] = pos[0] + ((target[0] - pos[0]) * fact >> 10);
            target[0] += sign;
            sign = (target[1] - pos[1] > 0) ? -sign : sign;
            target[1] = pos[1] + ((target[1] - pos[1]) * fact >> 10);
            target[1] += sign;
            return;
        }
        if (barrier[0] > barrier[1])
        {
            sign = (target[0] - pos[0] > 0) ? -sign : sign;
            target[0] = pos[0] + ((target[0] - pos[0]) * fact >> 10);
            target[0] += sign;
            return;
        }
        sign = (target[1] - pos[1] > 0) ? -sign : sign;
        target[1] = pos[1] + ((target[1] - pos[1]) * fact >> 10);
        target[1] += sign;
    }

    public static final boolean canInteractWith(SceneObject obj, int kind)
    {
        // True when the object has no slot 10 record, its link is -1, or kind matches the link;
        // matching uses ancestry when group is 0 and equality otherwise.
        boolean sameGroup = true;
        int link = -1;
        int slot = obj.getSlot(10);
        if (slot != -1)
        {
            link = getSlotLink(slot);
            sameGroup = (getSlotGroup(slot) == 0) ? TableData.isAncestor(kind, link) : (kind == link);
        }
        if ((sameGroup) || (link == -1)) { return true; }
        return false;
    }

    public static final int resolveCollision(int[] b, SceneObject obj, boolean flag)
    {
        // Returns 0 while loading, when obj has no slot 10 record or target, or when the boxes do
        // not overlap. Returns 1 when they overlap but the sweep reports no contact, and otherwise
        // 2, 3 or 4.
        if (Config.loading) return 0;
        int hit = 0;
        int slot = obj.getSlot(10);
        if (slot != -1)
        {
            int link = getSlotTarget(slot);
            if (link != -1)
            {
                boolean traceMode = getSlotMode(slot) == 1;

                targetPos[0] = obj.getX();
                targetPos[1] = obj.getY();

                targetPrevPos[0] = targetPos[0];
                targetPrevPos[1] = targetPos[1];

                Boot.getBounds(link, targetBounds);

                // With a rotation slot, targetPos takes the saved values while targetPrevPos keeps
                // the current position. The overlap test uses only the current position, and the
                // sweep gets both.
                int rotSlot = obj.getSlot(14);
                if (rotSlot != -1)
                {
                    targetPos[0] = SpriteRotation.getSavedAngle(rotSlot);
                    targetPos[1] = SpriteRotation.getSavedScale(rotSlot);
                }

                if (!CollisionMath.rectsOverlap(b, curPos, targetBounds, targetPrevPos))
                {
                    return 0;
                }

                hit = 1;
                if (!CollisionMath.sweepBox(boxA, hitFlags, b, prevPos, curPos, targetBounds, targetPos, targetPrevPos))
                {
                    Boot.setColliding(link, false);
                    return hit;
                }

                // Equal sweep results give 4, a smaller axis-0 result gives 2, and otherwise the
                // result is 3.
                if (hitFlags[0] == hitFlags[1]) { hit = 4;
                } else if (hitFlags[0] < hitFlags[1]) { hit = 2;
                } else { hit = 3; }

                // hitFlags is reused as per-axis block flags: hit 2 blocks axis 0, hit 3 blocks
                // axis 1, and hit 4 blocks both. In trace mode both flags stay 0, and curPos is
                // pulled back only when flag is also set.
                hitFlags[1] = (hitFlags[0] = 0);
                if (traceMode == false)
                {
                    if ((hit == 2) || (hit == 4)) { hitFlags[0] = 1; }
                    if ((hit == 3) || (hit == 4)) { hitFlags[1] = 1; }
                    if (flag) { easeTowards(boxA[0], hitFlags, prevPos, curPos); }
                }

                Boot.setColliding(link, true);
            }
        }
        return hit;
    }

    public static final void applyTileEffect(SceneObject obj, int slot, int effect)
    {
        // The other actor's family is matched against both sides of this object's slot 33 record;
        // on a match the record stores the hit code and the other's pool index.
        int families = Actors.getFamily(Actors.getActorType(slot));

        int a41Slot = obj.getSlot(33);

        if ((a41Slot != -1) && ((TargetSelector.getSlotB(a41Slot) == families) || (TargetSelector.getSlotA(a41Slot) == families)))
        {
            TargetSelector.setTargetIndex(a41Slot, effect);
            TargetSelector.setTargetSlot(a41Slot, slot);
        }

        // Families 164 and 163 each notify this object with their own event.
        if (families == 164) { Actors.sendEvent(obj.getPoolIndex(), 295); }

        if (families == 163) { Actors.sendEvent(obj.getPoolIndex(), 294); }
    }

    public static final void updateInteractions(SceneObject obj, int colSlot, int slot)
    {
        int idx = obj.getPoolIndex();
        boolean flag = false;

        int rotSlot = obj.getSlot(14);
        int colTarget = getSlotLink(colSlot);

        // Nothing runs without a rotation slot, a target, or a positive scale, and the saved flags
        // then keep their old values.
        if (rotSlot == -1) { return; }
        if (getSlotTarget(colSlot) == -1) { return; }

        if (SpriteRotation.getScale(rotSlot) <= 0) { return; }

        prevPos[0] = SpriteRotation.getSavedAngle(rotSlot);
        prevPos[1] = SpriteRotation.getSavedScale(rotSlot);

        curPos[0] = obj.getX();
        curPos[1] = obj.getY();

        // Tracing adds three more times this frame's movement and writes the result back. Example:
        // prev 1000 and current 1200 become 1800.
        if (GameEngine.tracing)
        {
            curPos[0] += 3 * (curPos[0] - prevPos[0]);
            curPos[1] += 3 * (curPos[1] - prevPos[1]);

            obj.setX(curPos[0]);
            obj.setY(curPos[1]);
        }

        Boot.getBounds(getSlotTarget(colSlot), areaBounds);

        int param2 = 0;
        int param3 = 0;

        int status = 0;
        int param7 = -1;

        // Test path of current movement against map collision tiles.
        if (getSlotKind(colSlot) == 1)
        {
            int lastX = areaBounds[0];
            int lastY = areaBounds[1];

            // The map test area is the target bounds widened by 5120 on every side; status 2
            // blocks both axes.
            int[] lookAhead = new int[] { (lastX - 5120), (lastY - 5120), (areaBounds[2] + 5120), (areaBounds[3] + 5120) };
            status = GameMap.hitTestWide(prevPos, curPos, lookAhead, boxA);

            if (status > 0)
            {
                obj.setX(curPos[0]);
                obj.setY(curPos[1]);
                if (status == 2)
                {
                    param3 = 1;
                    param2 = 1;
                }
            }
        }

        // The owner is cleared to -1 on each call and ends as the pool index of the last object
        // that gave a hit of 2 or more.
        setSlotOwner(colSlot, param7);

        if (colTarget != -1)
        {
            boolean traceMode = (getSlotMode(colSlot) != 1);

            for (int pidx = 0; pidx < SceneObject.activeCount; pidx++)
            {
                SceneObject other = SceneObject.get(pidx);
                int otherKind = other.getKind();

                if (!other.isActive()) { continue; }
                if ((pidx == idx) || !other.isFrameShown()) { continue; }

                // Kind 23 objects react only to others that are dirty.
                if ((obj.kind == 23) && !other.isDirty())
                {
                    continue;
                }

                boolean sameGroup = (getSlotGroup(colSlot) == 0) ? TableData.isAncestor(otherKind, colTarget) : (otherKind == colTarget);
                if (!sameGroup) { continue; }

                hitFlags[1] = (hitFlags[0] = 0);

                // traceMode is true here when this record's mode is not 1; it is passed as flag,
                // which lets easeTowards pull curPos back.
                int hit = resolveCollision(areaBounds, other, traceMode);
                if (hit > 1)
                {
                    setSlotOwner(colSlot, pidx);
                    if ((hitFlags[0] != 0) || (hitFlags[1] != 0))
                    {
                        obj.setX(curPos[0]);
                        obj.setY(curPos[1]);

                        // If the map test already blocked the move, both axes stay blocked;
                        // otherwise the per-object flags are ORed in.
                        if (status == 0)
                        {
                            param2 |= hitFlags[0];
                            param3 |= hitFlags[1];
                        }
                        else
                        {
                            param3 = 1;
                            param2 = 1;
                        }
                    }

                    // Events 128 and 129 go to this object for contact on axis 0 and axis 1.
                    // Events 130 and 131 go to the other object only if it accepts this object's
                    // kind.
                    if ((hit == 2) || (hit == 4)) { Actors.sendEvent(idx, 128); }

                    if ((hit == 2) || (hit == 4))
                    {
                        if (canInteractWith(other, obj.getKind())) { Actors.sendEvent(pidx, 130); }
                    }
                    if ((hit == 3) || (hit == 4)) { Actors.sendEvent(idx, 129); }
                    if ((hit == 3) || (hit == 4))
                    {
                        if (canInteractWith(other, obj.getKind())) { Actors.sendEvent(pidx, 131); }
                    }

                    applyTileEffect(obj, pidx, hit);
                }
                // Any overlap, even hit 1, counts as touching. The state field makes event 132
                // fire once on first touch, and event 133 fires after the loop when a call finds
                // no touch.
                if (hit > 0)
                {
                    int state = getSlotState(colSlot);

                    flag = true;
                    if (state == 0)
                    {
                        Actors.sendEvent(idx, 132);
                        setSlotState(colSlot, 1);
                    }
                }
            }

            if (getSlotState(colSlot) == 1)
            {
                if (flag == false)
                {
                    Actors.sendEvent(idx, 133);
                    setSlotState(colSlot, 0);
                }
            }
        }

        // Stores the blocked-axis flags in the rotation slot's saved fields.
        SpriteRotation.setSavedY(rotSlot, param2);
        SpriteRotation.setSavedFlag(rotSlot, param3);
    }
}
