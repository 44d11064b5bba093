/**
 * Drives a timed targeting routine whose state lives in SceneObject.flags at fixed offsets from a
 * slot. execStep grows a timer and, each time it passes the threshold, calls moveTowards at the
 * target last recorded by the object's NearestObjectFinder. moveTowards picks that target or an
 * object in the way, found by sweeping bounding boxes, may spawn an object aimed at the hit point,
 * applies an effect and sends an event. The static arrays are scratch that moveTowards fills
 * before findNearest reads them, so one call must finish before another starts.
 */
final class ScriptTargetCommand {
   public static final int targetBase = SceneObject.BASE_SIZE;
   public static final int[] originA = new int[2];
   public static final int[] targetPos = new int[2];
   public static final int[] sourcePos = new int[2];
   public static final int[] delta = new int[2];
   public static final int[] angleVec = new int[2];
   /**
    * bestCost[0] holds the best hit fraction, where 1024 is the full distance from origin to
    * target.
    */
   public static final int[] bestCost = new int[2];
   public static final int[] boundsBox = new int[4];
   public static long lastTime = -1L;

   public static final boolean isMovable(int kind) {
      if (TableData.isAncestor(kind, 21)) {
         return true;
      }
      return false;
   }

   /**
    * Returns the pool index of the qualifying actor with the smallest sweep cost, or -1, leaving
    * that cost (1024 when none) in bestCost[0]. Candidates must be active and not obj, its slot 6
    * link, its slot 11 attachment or exclude. Their kind must not be -1 or 23, must descend from
    * ancestor and must be movable, and they need an interaction target in slot 10. With <=, ties
    * go to the later actor.
    */
   public static final int findNearest(SceneObject obj, int ancestor, int exclude) {
      int selfId = obj.getPoolIndex();
      short bestId = -1;
      int linkedId = -1;
      int attachId = -1;
      int minCost = 1024;
      int linkA = obj.getSlot(6);
      if (linkA != -1) {
         linkedId = SpriteLink.getLinkTarget(linkA);
      }
      int attachSlot = obj.getSlot(11);
      if (attachSlot != -1) {
         attachId = Attachment.getTarget(attachSlot);
      }
      int i = 0;

      while (true) {
         if (i >= Actors.count) {
            bestCost[0] = minCost;
            return bestId;
         }
         SceneObject other = SceneObject.get(Actors.getObjectIndex(i));
         if (!other.isActive() || other.poolIndex == selfId || other.poolIndex == linkedId || other.poolIndex == attachId || other.poolIndex == exclude) {
            // skip
         } else {
            int otherKind = other.getKind();
            if (otherKind == -1 || otherKind == 23 || !TableData.isAncestor(other.getKind(), ancestor)) {
               // skip
            } else {
               int targetSlot = other.getSlot(10);
               int slotTarget;
               if (targetSlot != -1 && isMovable(otherKind) && (slotTarget = InteractionSlots.getSlotTarget(targetSlot)) != -1) {
                  sourcePos[0] = other.getX();
                  sourcePos[1] = other.getY();
                  Boot.getBounds(slotTarget, boundsBox);
                  int linkB = other.getSlot(6);
                  // A visible linked sprite widens the candidate's box to the union of both boxes.
                  if (linkB != -1 && SpriteLink.getLinkTarget(linkB) != -1 && SceneObject.get(SpriteLink.getLinkTarget(linkB)).isVisible()) {
                     int slotVal = SceneObject.get(SpriteLink.getLinkTarget(linkB)).getSlotValue(39);
                     if (slotVal != -1) {
                        int[] box = Boot.getBounds(SpriteRenderer.getSpriteId(slotVal), new int[4]);
                        boundsBox[0] = Math.min(boundsBox[0], box[0]);
                        boundsBox[1] = Math.min(boundsBox[1], box[1]);
                        boundsBox[2] = Math.max(boundsBox[2], box[2]);
                        boundsBox[3] = Math.max(boundsBox[3], box[3]);
                     }
                  }
                  int cost = CollisionMath.sweepTime(originA, targetPos, sourcePos, boundsBox, bestCost);
                  if (cost <= minCost) {
                     bestId = other.poolIndex;
                     minCost = cost;
                     Boot.setHit(slotTarget, true);
                  }
               }
            }
         }
         ++i;
      }
   }

   /**
    * Positions carry 10 fraction bits, so the pixel offset of hit rect 2 is shifted left by 10
    * before it is added to the origin.
    */
   public static final void moveTowards(SceneObject obj, int slot, int targetId, int step, boolean checkDirty) {
      if (targetId != -1) {
         originA[0] = obj.getX();
         originA[1] = obj.getY();
         int originSlot = obj.getSlotValue(39);
         if (originSlot != -1 && Boot.findHitRect(2, SpriteRenderer.getSpriteId(originSlot))) {
            originA[0] += Boot.x << 10;
            originA[1] += Boot.y << 10;
         }

         // The origin is taken before obj becomes its attachment's target, so the search, spawn
         // layer, dirty check and kind-23 check all use the attached object.
         int attachSlot = obj.getSlot(11);
         if (attachSlot != -1) {
            obj = SceneObject.get(Attachment.getTarget(attachSlot));
         }

         SceneObject target = SceneObject.get(targetId);
         targetPos[0] = target.getX();
         targetPos[1] = target.getY();
         int chosenId = -1;
         int kind = getKind(slot);
         int searchKindFlag = 0;
         int excludeId = -1;
         int srcSlot = obj.getSlot(23);
         int dstSlot = target.getSlot(23);
         // In pair mode, the source's slot 23 attribute 3 is excluded unless the target's slot 23,
         // with attribute 1 equal to 1, shares it. That case also searches ancestor 94 for kinds
         // 79 and 80, otherwise 98. With no hit, the target itself is used.
         if (getPairMode(slot) != 0) {
            if (srcSlot != -1) {
               excludeId = AttrOps.getAttr3(srcSlot);
            }
            if (dstSlot != -1 && AttrOps.getAttr1(dstSlot) == 1) {
               searchKindFlag = kind != 79 && kind != 80 ? 0 : 1;
               if (excludeId == AttrOps.getAttr3(dstSlot)) {
                  excludeId = -1;
               }
            }

            chosenId = findNearest(obj, searchKindFlag != 0 ? 94 : 98, excludeId);
            if (chosenId == -1) {
               chosenId = targetId;
            }
         } else {
            // Otherwise only the target's chained object is swept against; bestCost[0] is set to
            // 1024 first, so any cost up to the full distance accepts it.
            int chainId = dstSlot != -1 ? AttrOps.getAttr3(dstSlot) : -1;
            if (chainId != -1 && AttrOps.getAttr1(dstSlot) == 1) {
               SceneObject chainObj = SceneObject.get(chainId);
               int chainSlot = chainObj.getSlot(10);
               if (chainSlot != -1) {
                  int interactTarget = InteractionSlots.getSlotTarget(chainSlot);
                  if (interactTarget != -1) {
                     bestCost[0] = 1024;
                     sourcePos[0] = chainObj.getX();
                     sourcePos[1] = chainObj.getY();
                     Boot.getBounds(interactTarget, boundsBox);
                     int cost = CollisionMath.sweepTime(originA, targetPos, sourcePos, boundsBox, bestCost);
                     if (cost <= bestCost[0]) {
                        chosenId = chainObj.poolIndex;
                        bestCost[0] = cost;
                        Boot.setHit(interactTarget, true);
                     }
                  }
               }
            }
            if (chosenId == -1) {
               chosenId = targetId;
            }
         }

         if (chosenId == -1) {
            // nothing
         } else {
            delta[0] = originA[0] - targetPos[0];
            delta[1] = originA[1] - targetPos[1];
            SceneObject chosen = SceneObject.get(chosenId);
            // Spawns only with flag mode 1, checkDirty set and a dirty object. When something else
            // blocks the path, the aim is cut to the hit point: origin (0,0), target (10240,0) and
            // bestCost 512 give (5120,0).
            if (getFlagMode(slot) == 1 && checkDirty && obj.isDirty()) {
               if (chosenId != targetId) {
                  targetPos[0] = originA[0] + ((targetPos[0] - originA[0]) * bestCost[0] >> 10);
                  targetPos[1] = originA[1] + ((targetPos[1] - originA[1]) * bestCost[0] >> 10);
               }

               SceneObject spawned = SceneObject.spawn(kind, originA[0], originA[1], obj.layer, (byte)0);
               spawned.setLocked(true);
               Actors.register(spawned);
               int pathSlot = spawned.getSlot(22);
               if (pathSlot != -1) {
                  // The angle is measured against (0,1024) and becomes 360 minus it when the
                  // origin lies right of the target, giving a full-circle heading.
                  angleVec[0] = 0;
                  angleVec[1] = 1024;
                  int angle = delta[0] > 0 ? 360 - FixedMath.angleBetween(delta, angleVec) : FixedMath.angleBetween(delta, angleVec);
                  Movement.setupTarget(pathSlot, spawned, targetPos[0], targetPos[1], angle);
               }

               int emitSlot = spawned.getSlot(15);
               if (emitSlot != -1) {
                  DirectionTable.moveActor(spawned, emitSlot, step);
               }
            }

            int chosenLink = chosen.getSlot(11);
            if (chosenLink != -1) {
               Attachment.getTarget(chosenLink);
            }

            int effectSlot = chosen.getSlot(19);
            if (effectSlot != -1) {
               // The delay is quadrupled for kind 23 while Actors.isOptionB holds; kinds 79 and
               // 178 pass 0 as the last argument, others 1.
               int delay = getDelay(slot);
               if (obj.getKind() == 23 && Actors.isOptionB()) {
                  delay *= 4;
               }

               StateApplyBehavior.apply(chosen, effectSlot, delay, kind != 79 && kind != 178 ? 1 : 0);
            }

            int soundId = delta[0] > 0 ? 221 : 219;
            Actors.sendEvent(chosen.getPoolIndex(), soundId);
         }
      }
   }

   public static final void execNoop(SceneObject obj, int slot) {
   }

   /**
    * While the index is within the count and the block is active, the timer grows by arg. Above
    * the max count it fires moveTowards and advances the index; checkDirty is true only on even
    * indices, so a spawn can come only from every other shot. Past the last index, event 216 is
    * sent and step accumulates; above the limit, step and index reset to 0 and 217 is sent, so
    * count 3 fires at indices 0, 1 and 2 each round.
    */
   public static final void execStep(SceneObject obj, int slot, int arg) {
      int poolIndex = obj.getPoolIndex();
      int index = getIndex(slot);
      if (index > getCount(slot) - 1) {
         int step = getStep(slot) + arg;
         if (step > getLimit(slot)) {
            step = 0;
            setIndex(slot, 0);
            Actors.sendEvent(poolIndex, 217);
         }
         setStep(slot, step);
      } else if (getActive(slot) == 1) {
         int timer = getTimer(slot) + arg;
         if (timer > getMaxCount(slot)) {
            int finderSlot = obj.getSlot(8);
            // Without a finder in slot 8, the timer keeps growing and nothing fires.
            if (finderSlot != -1) {
               moveTowards(obj, slot, NearestObjectFinder.getLastTarget(finderSlot), NearestObjectFinder.getLastAngle(finderSlot), index % 2 == 0);
               timer = 0;
               ++index;
               setIndex(slot, index);
            }
         }
         setTimer(slot, timer);
         if (index > getCount(slot) - 1) {
            Actors.sendEvent(poolIndex, 216);
         }
      }
   }

   public static final void execStepNoop(SceneObject obj, int slot) {
   }

   /**
    * Block layout from slot: +1 max count, +2 limit, +3 count, +4 delay, +5 kind, +6 flag mode, +7
    * pair mode, +8 timer, +9 step, +10 index, +11 active.
    */
   public static final int getMaxCount(int slot) {
      return SceneObject.flags[slot + 1];
   }

   public static final int getLimit(int slot) {
      return SceneObject.flags[slot + 2];
   }

   public static final int getCount(int slot) {
      return SceneObject.flags[slot + 3];
   }

   public static final void setCount(int slot, int value) {
      SceneObject.flags[slot + 3] = value;
   }

   public static final int getDelay(int slot) {
      return SceneObject.flags[slot + 4];
   }

   public static final void setDelay(int slot, int value) {
      SceneObject.flags[slot + 4] = value;
   }

   public static final int getKind(int slot) {
      return SceneObject.flags[slot + 5];
   }

   public static final int getFlagMode(int slot) {
      return SceneObject.flags[slot + 6];
   }

   public static final int getPairMode(int slot) {
      return SceneObject.flags[slot + 7];
   }

   public static final int getTimer(int slot) {
      return SceneObject.flags[slot + 8];
   }

   public static final void setTimer(int slot, int value) {
      SceneObject.flags[slot + 8] = value;
   }

   public static final int getStep(int slot) {
      return SceneObject.flags[slot + 9];
   }

   public static final void setStep(int slot, int value) {
      SceneObject.flags[slot + 9] = value;
   }

   public static final int getIndex(int slot) {
      return SceneObject.flags[slot + 10];
   }

   public static final void setIndex(int slot, int value) {
      SceneObject.flags[slot + 10] = value;
   }

   public static final int getActive(int slot) {
      return SceneObject.flags[slot + 11];
   }

   public static final void setActive(int slot, int value) {
      SceneObject.flags[slot + 11] = value;
   }
}
