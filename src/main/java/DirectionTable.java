/**
 * Turns an angle in degrees into a facing step and frame for one actor and applies them to the
 * actor's slot-13 appearance. The actor's state lives in SceneObject.flags at offset+1 to
 * offset+5: saved angle, base pose, mode, step and frame. placeActor stores the base pose and
 * applies the saved angle. moveActor recomputes the facing on each new angle. removeActor clears
 * the saved angle so that one last update is forced.
 */
final class DirectionTable {

    public static final int slotCount = SceneObject.SIZE_8X;

    /**
     * Returns sector 0 above 315 or below 45, 1 for 45..135, 3 for 225..315 and 2 otherwise; for
     * example, 200 gives 2 and 270 gives 3.
     */
    public static final int quadrantOf(int angle) {
        int dir = 0;

        if (angle > 315 || angle < 45) {
            dir = 0;
        } else if (angle <= 135 || angle >= 225) {
            dir = angle > 180 ? 3 : 1;
        } else {
            dir = 2;
        }

        return dir;
    }

    public static final int updateFacing(int offset, int angle) {
        int step = 0;
        int frame = 0;

        if (getMode(offset) == 1) {
            // Adding 23 snaps the angle to the nearest 45-degree sector, giving a step from 0 to
            // 7; for example, 350 becomes 373, wraps to 13 and gives step 0, while 100 gives 123 /
            // 45 = 2.
            angle += 23;
            if (angle < 360) {
                step = angle / 45;
            } else {
                step = (angle - 360) / 45;
            }
        } else if (getMode(offset) == 0) {
            step = quadrantOf(angle);
        } else if (getMode(offset) == 2) {
            angle += 23;
            if (angle < 360) {
                step = angle / 45;
            } else {
                step = (angle - 360) / 45;
            }

            // Steps 5, 6 and 7 fold onto steps 3, 2 and 1 with frame 2, so mode 2 only stores
            // steps 0..4; for example, 270 gives 293 / 45 = 6, which becomes step 2 with frame 2.
            switch (step) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    break;
                }
                case 5: {
                    step = 3;
                    frame = 2;
                    break;
                }
                case 6: {
                    step = 2;
                    frame = 2;
                    break;
                }
                case 7: {
                    step = 1;
                    frame = 2;
                    break;
                }
            }
        } else if (getMode(offset) == 3) {
            if (angle > 315 || angle < 45) {
                step = 0;
            } else if (angle <= 135 || angle >= 225) {
                step = 1;
                frame = angle >= 180 ? 2 : 0;
            } else {
                step = 2;
            }
        }
        // A mode outside 0..3 leaves both step and frame at 0.
        setStep(offset, step);
        setFrame(offset, frame);

        return step;
    }

    public static final void onStep(SceneObject self, int offset, int direction) {
    }

    public static final void moveActor(SceneObject self, int offset, int angle) {
        int pos = getLastPos(offset);
        int slot = self.getSlot(13);

        // If the base pose is -1 or there is no slot-13 entry, nothing happens.
        if (pos != -1 && slot != -1) {
            if (angle != getSavedDir(offset)) {
                setSavedDir(offset, angle);
                int oldStep = getStep(offset);
                int oldFrame = getFrame(offset);
                int step = updateFacing(offset, angle);

                // The appearance is applied again only when the step or frame really changes, and
                // the pose used is the base pose plus the new step.
                if (oldFrame != getFrame(offset) || oldStep != getStep(offset)) {
                    CharacterSlotState.setPalette(slot, getFrame(offset));
                    CharacterSlotState.applyAppearance(self, slot, pos + step, true);
                }
            }
        }
    }

    public static final void placeActor(SceneObject self, int offset, int initialAngle) {
        int slot = self.getSlot(13);
        if (slot != -1) {
            // initialAngle is stored as the base pose and added to the step; the facing itself
            // comes from the saved angle.
            setLastPos(offset, initialAngle);

            int step = updateFacing(offset, getSavedDir(offset));
            CharacterSlotState.setPalette(slot, getFrame(offset));
            CharacterSlotState.applyAppearance(self, slot, initialAngle + step, false);
        }
    }

    public static final void onIdle(SceneObject self, int offset) {
    }

    public static final void removeActor(SceneObject self, int offset) {
        int saved = getSavedDir(offset);
        // Setting the saved angle to -1 first makes moveActor see a changed angle and apply the
        // old angle once more, unless the old angle was already -1.
        setSavedDir(offset, -1);
        moveActor(self, offset, saved);
        self.markSlot(15);
        self.index = -1;
    }

    public static final int getSavedDir(int offset) {
        return SceneObject.flags[offset + 1];
    }

    public static final void setSavedDir(int offset, int value) {
        SceneObject.flags[offset + 1] = value;
    }

    public static final int getLastPos(int offset) {
        return SceneObject.flags[offset + 2];
    }

    public static final void setLastPos(int offset, int value) {
        SceneObject.flags[offset + 2] = value;
    }

    public static final int getMode(int offset) {
        return SceneObject.flags[offset + 3];
    }

    public static final void setMode(int offset, int value) {
        SceneObject.flags[offset + 3] = value;
    }

    public static final int getStep(int offset) {
        return SceneObject.flags[offset + 4];
    }

    public static final void setStep(int offset, int value) {
        SceneObject.flags[offset + 4] = value;
    }

    public static final int getFrame(int offset) {
        return SceneObject.flags[offset + 5];
    }

    public static final void setFrame(int offset, int value) {
        SceneObject.flags[offset + 5] = value;
    }

}
