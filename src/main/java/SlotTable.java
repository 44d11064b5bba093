/*
 * Divides one shared array of short cells, SceneObject.flags, into fixed ranges, one per behavior
 * type, and sends each lifecycle call for an instance to that type's handler. init must run first:
 * it builds the table of range starts, the cells each instance uses, and the period at which each
 * timed type 0 to 38 fires. update advances a timer per type and sets a state, dispatch in mode 0
 * reads that state to decide whether a timed handler runs and with what value, and resetStates
 * clears the states again. Mode 1 copies parameters into an instance's cells before its start
 * hook, mode 2 runs the stop hook and then marks the cells empty with -32767, mode 3 draws, and
 * any other mode runs a one-shot command.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds only static state, and every array is null until init runs, so init must come before any
 * other call.
 */
class SlotTable {
    /**
     * Table of range starts: type t owns cells slotStart[t] up to, but not including,
     * slotStart[t+1]. It has 46 entries, so it covers only types 0 to 44, and findFreeCell needs
     * type at most 44.
     */
    public static short[] slotStart;
    /**
     * Total number of cells over all 45 ranges, copied from slotStart[45]; after init it is 16390,
     * which fits in a short.
     */
    public static int slotCount;
    /**
     * Holds 90 entries: indexes 0 to 44 give the cells per instance for each type, and indexes 45
     * to 89 give the count that getSlotSizeAlt reads for the same type.
     */
    public static byte[] slotSizes;
    /**
     * Sum over all types of the range length divided by the cells per instance, which is the
     * number of instances each range holds; for type 1, 60 / 6 adds 10, and one init from zero
     * leaves 2643. init adds to it rather than assigning it.
     */
    public static int totalThreshold;
    /**
     * Period for each timed type 0 to 38, taken from a static field of the type's handler class;
     * types 29, 31 and 32 get none from init and stay 0.
     */
    public static short[] thresholds;
    /**
     * Time carried per type from one update to the next; update subtracts one period each time it
     * completes one, and resetStates zeroes it only after a state of 3.
     */
    public static short[] elapsed;
    /**
     * Per-type result of the last update: 0 means not updated since resetStates, 1 means still
     * short of the period, 2 means a period completed, and 3 means a step at least as long as the
     * period.
     */
    public static byte[] states;

    /**
     * Each block sets one type t: slotStart[t+1] is the end of its range, slotSizes[t] and
     * slotSizes[t+45] its two cell counts, and, for t below 39, its period. slotStart[0] keeps its
     * default 0, so type 0 covers cells 0 to 4, type 1 covers cells 5 to 64 and type 2 covers
     * cells 65 to 104.
     */
    public static final void init() {
        thresholds = new short[39];
        elapsed = new short[39];
        states = new byte[39];
        slotStart = new short[46];
        slotSizes = new byte[90];
        // Range length 5 with 1 cell per instance gives 5 instances, which is exactly the 5 added
        // to totalThreshold below.
        slotStart[1] = (short) (slotStart[0] + 5);
        slotSizes[0] = 1;
        slotSizes[45] = 1;
        // The cast keeps only the low 16 bits of the handler's int field, so the period must fit
        // in a short.
        thresholds[0] = (short) Action.stride;
        totalThreshold += 5;
        slotStart[2] = (short) (slotStart[1] + 60);
        slotSizes[1] = 6;
        slotSizes[46] = 5;
        thresholds[1] = (short) EntityBounds.typeId;
        totalThreshold += 10;
        slotStart[3] = (short) (slotStart[2] + 40);
        slotSizes[2] = 4;
        slotSizes[47] = 4;
        thresholds[2] = (short) SpriteUtil.RECORD_SIZE;
        totalThreshold += 10;
        slotStart[4] = (short) (slotStart[3] + 30);
        slotSizes[3] = 3;
        slotSizes[48] = 1;
        thresholds[3] = (short) AttachmentHelper.typeId;
        totalThreshold += 10;
        slotStart[5] = (short) (slotStart[4] + 18);
        slotSizes[4] = 3;
        slotSizes[49] = 3;
        thresholds[4] = (short) ScriptFlagOp.baseId;
        totalThreshold += 6;
        // Type 5 uses 1 cell per instance over 200 cells, so it has 200 instances and adds 200
        // below.
        slotStart[6] = (short) (slotStart[5] + 200);
        slotSizes[5] = 1;
        slotSizes[50] = 1;
        thresholds[5] = (short) FlagAction.stateBase;
        totalThreshold += 200;
        slotStart[7] = (short) (slotStart[6] + 300);
        slotSizes[6] = 3;
        slotSizes[51] = 2;
        thresholds[6] = (short) SpriteLink.flagBase;
        totalThreshold += 100;
        slotStart[8] = (short) (slotStart[7] + 30);
        slotSizes[7] = 3;
        slotSizes[52] = 2;
        thresholds[7] = (short) ActionHelper.typeId;
        totalThreshold += 10;
        // Type 8 reserves 700 cells at 7 per instance, which gives 100 instances.
        slotStart[9] = (short) (slotStart[8] + 700);
        slotSizes[8] = 7;
        slotSizes[53] = 5;
        thresholds[8] = (short) NearestObjectFinder.typeMask;
        totalThreshold += 100;
        slotStart[10] = (short) (slotStart[9] + 10);
        slotSizes[9] = 1;
        slotSizes[54] = 1;
        thresholds[9] = (short) CameraFocus.defaultAnchor;
        totalThreshold += 10;
        // Type 10 gets the largest range so far: 1600 cells at 8 per instance make 200 instances.
        slotStart[11] = (short) (slotStart[10] + 1600);
        slotSizes[10] = 8;
        slotSizes[55] = 5;
        thresholds[10] = (short) InteractionSlots.SIZE_UNIT;
        totalThreshold += 200;
        slotStart[12] = (short) (slotStart[11] + 600);
        slotSizes[11] = 6;
        slotSizes[56] = 5;
        thresholds[11] = (short) Attachment.stride;
        totalThreshold += 100;
        slotStart[13] = (short) (slotStart[12] + 60);
        slotSizes[12] = 6;
        slotSizes[57] = 5;
        thresholds[12] = (short) ApplyBehavior.typeId;
        totalThreshold += 10;
        slotStart[14] = (short) (slotStart[13] + 1200);
        slotSizes[13] = 6;
        slotSizes[58] = 6;
        thresholds[13] = (short) CharacterSlotState.appearanceBase;
        totalThreshold += 200;
        slotStart[15] = (short) (slotStart[14] + 1200);
        slotSizes[14] = 12;
        slotSizes[59] = 5;
        thresholds[14] = (short) SpriteRotation.flagBase;
        totalThreshold += 100;
        slotStart[16] = (short) (slotStart[15] + 1200);
        slotSizes[15] = 6;
        slotSizes[60] = 4;
        thresholds[15] = (short) DirectionTable.slotCount;
        totalThreshold += 200;
        slotStart[17] = (short) (slotStart[16] + 1400);
        slotSizes[16] = 7;
        slotSizes[61] = 7;
        thresholds[16] = (short) ActorSlots.SLOT_SIZE;
        totalThreshold += 200;
        slotStart[18] = (short) (slotStart[17] + 70);
        slotSizes[17] = 7;
        slotSizes[62] = 7;
        thresholds[17] = (short) TimedSpawn.slotBase;
        totalThreshold += 10;
        slotStart[19] = (short) (slotStart[18] + 70);
        slotSizes[18] = 7;
        slotSizes[63] = 7;
        thresholds[18] = (short) Timer.stride;
        totalThreshold += 10;
        slotStart[20] = (short) (slotStart[19] + 800);
        slotSizes[19] = 8;
        slotSizes[64] = 6;
        thresholds[19] = (short) StateApplyBehavior.typeId;
        totalThreshold += 100;
        slotStart[21] = (short) (slotStart[20] + 600);
        slotSizes[20] = 3;
        slotSizes[65] = 3;
        // A period of 1 means any positive delta is at least the period, so update always sets
        // state 3 for type 20 and passes it the elapsed total.
        thresholds[20] = 1;
        totalThreshold += 200;
        slotStart[22] = (short) (slotStart[21] + 1200);
        slotSizes[21] = 12;
        slotSizes[66] = 8;
        thresholds[21] = (short) ScriptTargetCommand.targetBase;
        totalThreshold += 100;
        // Type 22 has the largest range of all: 2200 cells at 11 per instance make 200 instances.
        slotStart[23] = (short) (slotStart[22] + 2200);
        slotSizes[22] = 11;
        slotSizes[67] = 8;
        thresholds[22] = (short) Movement.stride;
        totalThreshold += 200;
        slotStart[24] = (short) (slotStart[23] + 500);
        slotSizes[23] = 5;
        slotSizes[68] = 3;
        thresholds[23] = (short) AttrOps.baseId;
        totalThreshold += 100;
        slotStart[25] = (short) (slotStart[24] + 60);
        slotSizes[24] = 6;
        slotSizes[69] = 5;
        thresholds[24] = (short) AnimationOp.SIZE;
        totalThreshold += 10;
        slotStart[26] = (short) (slotStart[25] + 40);
        slotSizes[25] = 4;
        slotSizes[70] = 4;
        thresholds[25] = (short) CooldownBehavior.typeId;
        totalThreshold += 10;
        // 92 is not a multiple of 10: at 4 cells per instance it gives the 23 instances added
        // below.
        slotStart[27] = (short) (slotStart[26] + 92);
        slotSizes[26] = 4;
        slotSizes[71] = 3;
        thresholds[26] = (short) ThrowLogic.slotBase;
        totalThreshold += 23;
        slotStart[28] = (short) (slotStart[27] + 50);
        slotSizes[27] = 5;
        slotSizes[72] = 5;
        thresholds[27] = (short) ItemSlots.SLOT_SIZE;
        totalThreshold += 10;
        slotStart[29] = (short) (slotStart[28] + 50);
        slotSizes[28] = 5;
        slotSizes[73] = 5;
        thresholds[28] = (short) SlideMover.stateBase;
        totalThreshold += 10;
        // No period is set for type 29, so its period stays 0 and update always gives state 3;
        // dispatch mode 0 has no case for 29, so nothing runs for it.
        slotStart[30] = (short) (slotStart[29] + 60);
        slotSizes[29] = 6;
        slotSizes[74] = 6;
        totalThreshold += 10;
        slotStart[31] = (short) (slotStart[30] + 75);
        slotSizes[30] = 3;
        slotSizes[75] = 1;
        thresholds[30] = (short) ScriptCounterCommand.counterBase;
        totalThreshold += 25;
        // Types 31 and 32 also keep a period of 0, and mode 0 has no handler for either.
        slotStart[32] = (short) (slotStart[31] + 100);
        slotSizes[31] = 10;
        slotSizes[76] = 10;
        totalThreshold += 10;
        slotStart[33] = (short) (slotStart[32] + 60);
        slotSizes[32] = 6;
        slotSizes[77] = 6;
        totalThreshold += 10;
        slotStart[34] = (short) (slotStart[33] + 120);
        slotSizes[33] = 12;
        slotSizes[78] = 12;
        thresholds[33] = (short) TargetSelector.stateBase;
        totalThreshold += 10;
        slotStart[35] = (short) (slotStart[34] + 40);
        slotSizes[34] = 4;
        slotSizes[79] = 4;
        thresholds[34] = (short) ScriptFlagCommand.flagBase;
        totalThreshold += 10;
        slotStart[36] = (short) (slotStart[35] + 30);
        slotSizes[35] = 3;
        slotSizes[80] = 3;
        thresholds[35] = (short) ShortApplyBehavior.slotBase;
        totalThreshold += 10;
        slotStart[37] = (short) (slotStart[36] + 40);
        slotSizes[36] = 4;
        slotSizes[81] = 4;
        thresholds[36] = (short) TriggerLogic.slotBase;
        totalThreshold += 10;
        slotStart[38] = (short) (slotStart[37] + 30);
        slotSizes[37] = 3;
        slotSizes[82] = 3;
        thresholds[37] = (short) TimerState.stateBase;
        totalThreshold += 10;
        // From type 39 on, no periods are set: thresholds has only 39 entries, and types 39 to 44
        // are driven only through modes 1, 2 and 3.
        slotStart[39] = (short) (slotStart[38] + 20);
        slotSizes[38] = 2;
        slotSizes[83] = 2;
        thresholds[38] = (short) ActorStateUtil.stateBase;
        totalThreshold += 10;
        slotStart[40] = (short) (slotStart[39] + 1200);
        slotSizes[39] = 6;
        slotSizes[84] = 5;
        totalThreshold += 200;
        slotStart[41] = (short) (slotStart[40] + 18);
        slotSizes[40] = 3;
        slotSizes[85] = 2;
        totalThreshold += 6;
        slotStart[42] = (short) (slotStart[41] + 40);
        slotSizes[41] = 4;
        slotSizes[86] = 3;
        totalThreshold += 10;
        slotStart[43] = (short) (slotStart[42] + 92);
        slotSizes[42] = 4;
        slotSizes[87] = 3;
        totalThreshold += 23;
        slotStart[44] = (short) (slotStart[43] + 50);
        slotSizes[43] = 2;
        slotSizes[88] = 1;
        totalThreshold += 25;
        // The last range ends at slotStart[45], the total that slotCount takes next.
        slotStart[45] = (short) (slotStart[44] + 30);
        slotSizes[44] = 3;
        slotSizes[89] = 2;
        totalThreshold += 10;
        slotCount = slotStart[45];
    }

    /**
     * For types 0 to 44 this is the number of cells per instance; mode 2 clears cells 1 to this
     * count minus 1 of an instance.
     */
    public static final int getSlotSize(int type) {
        return slotSizes[type];
    }

    // Second half of slotSizes: number of cells filled from the parameter array
    public static final int getSlotSizeAlt(int type) {
        // Adds 39 and 6, that is 45, so that type 1 reads slotSizes[46] = 5; mode 1 then fills
        // cells base+1 to base+4 from the parameters, and cell base+5 waits for the fill after the
        // start hook.
        return slotSizes[type + 39 + 6];
    }

    /**
     * The groups match dispatch's branches: 0 to 38 are timed types with a period, 39 to 44 can
     * draw in mode 3, 45 to 124 are one-shot commands, and 125 and above fall in group 3, which
     * dispatch does nothing for.
     */
    public static final int getSlotGroup(int type) {
        if (type < 39) {
            return 0;
        }
        if (type < 45) {
            return 1;
        }
        if (type < 125) {
            return 2;
        }
        return 3;
    }

    // Returns the first cell of the type's range marked as empty (-32767), or -1
    public static final int findFreeCell(int type) {
        // The range runs from this type's start to the next type's start, so with type 44 the loop
        // reads slotStart[45] as its end.
        short start = slotStart[type];
        short end = slotStart[type + 1];
        getSlotSize(type);
        // Steps one cell at a time rather than one instance at a time, so the result is the first
        // empty cell in the range, wherever it lies in its instance.
        for (int cell = start; cell < end; cell++) {
            if (SceneObject.flags[cell] == -32767) {
                return cell;
            }
        }
        // Reached when no cell in the range holds -32767, as when every cell is filled.
        return -1;
    }

    /**
     * Example with a period of 10 and 7 carried: a delta of 4 makes 11, which is at least 10, so
     * 10 is taken off, 1 is carried and the state is 2. A delta of 2 makes 9 and state 1. A delta
     * of 12 makes 19 and state 3.
     */
    public static final void update(int delta) {
        for (int type = 0; type < 39; type++) {
            short threshold = thresholds[type];
            // A delta of 0 or below leaves both elapsed and the state as they were, so the state
            // from before stays in place until resetStates clears it.
            if (delta > 0) {
                elapsed[type] += delta;
                // This branch is taken only when a single step is shorter than the period.
                if (delta < threshold) {
                    if (elapsed[type] >= threshold) {
                        // Takes off one period only and keeps the rest, so the leftover counts
                        // toward the next period rather than being lost.
                        elapsed[type] -= threshold;
                        states[type] = 2;
                    } else {
                        states[type] = 1;
                    }
                } else {
                    // The step was at least one whole period, so elapsed keeps the full sum;
                    // resetStates zeroes it afterward, which keeps it from growing without limit
                    // in the short.
                    states[type] = 3;
                }
            }
        }
    }

    /**
     * Clears every state to 0. Carried time is kept after states 1 and 2, so periods keep their
     * phase, but it is dropped after state 3.
     */
    public static final void resetStates() {
        for (int type = 0; type < 39; type++) {
            // Only a step of at least the period throws its accumulated time away; the remainder
            // kept after state 2 is left alone.
            if (states[type] == 3) {
                elapsed[type] = 0;
            }
            states[type] = 0;
        }
    }

    // mode 0: timed update, 1: start, 2: stop, 3: draw, otherwise: run a command
    public static final void dispatch(int mode, SceneObject owner, int type, int base, int reserved, int offset, Object data) {
        // Timed mode works only for types 0 to 38, because states, thresholds and elapsed each
        // have 39 entries.
        if (mode == 0) {
            // A nonzero value in the instance's own cell at base blocks the handler, and so does
            // state 1, a period still in progress. States 0, 2 and 3 all let the handler run.
            if (SceneObject.flags[base] == 0 && states[type] != 1) {
                short value;
                // State 2 passes exactly one period. States 3 and 0 pass the elapsed total: after
                // a step of 12 against a period of 10 that is the whole 19, and in state 0 it is
                // whatever is carried.
                if (states[type] == 2) {
                    value = thresholds[type];
                } else {
                    value = elapsed[type];
                }
                // Timed types with no case here (29, 31 and 32) reach default and do nothing.
                switch (type) {
                    case 0:
                        Action.applyEffect(owner, base, value);
                        break;
                    case 1:
                        EntityBounds.clampPosition(owner, base, value);
                        break;
                    case 2:
                        SpriteUtil.onUpdate(owner, base, value);
                        break;
                    case 3:
                        AttachmentHelper.moveWithTarget(owner, base, value);
                        break;
                    case 4:
                        ScriptFlagOp.onSelect(owner, base, value);
                        break;
                    case 5:
                        FlagAction.onTick(owner, base, value);
                        break;
                    case 6:
                        SpriteLink.updateLink(owner, base, value);
                        break;
                    case 7:
                        ActionHelper.triggerAction(owner, base, value);
                        break;
                    case 8:
                        NearestObjectFinder.updateTarget(owner, base, value);
                        break;
                    case 9:
                        CameraFocus.setCameraFocus(owner, base, value);
                        break;
                    case 10:
                        InteractionSlots.updateInteractions(owner, base, value);
                        break;
                    case 11:
                        Attachment.apply(owner, base, value);
                        break;
                    case 12:
                        ApplyBehavior.apply(owner, base, value);
                        break;
                    case 13:
                        CharacterSlotState.useItem(owner, base, value);
                        break;
                    case 14:
                        SpriteRotation.advance(owner, base, value);
                        break;
                    case 15:
                        DirectionTable.onStep(owner, base, value);
                        break;
                    case 16:
                        ActorSlots.applyDamage(owner, base, value);
                        break;
                    case 17:
                        TimedSpawn.applyHit(owner, base, value);
                        break;
                    case 18:
                        Timer.tick(owner, base, value);
                        break;
                    case 19:
                        StateApplyBehavior.apply(owner, base, value);
                        break;
                    case 20:
                        SlotHelpers.execute(owner, base, value);
                        break;
                    case 21:
                        ScriptTargetCommand.execStep(owner, base, value);
                        break;
                    case 22:
                        Movement.step(owner, base, value);
                        break;
                    case 23:
                        AttrOps.setAttrs(owner, base, value);
                        break;
                    case 24:
                        AnimationOp.execute(owner, base, value);
                        break;
                    case 25:
                        CooldownBehavior.updateCooldown(owner, base, value);
                        break;
                    case 26:
                        ThrowLogic.handleThrowTouch(owner, base, value);
                        break;
                    case 27:
                        ItemSlots.useItem(owner, base, value);
                        break;
                    case 28:
                        SlideMover.slide(owner, base, value);
                        break;
                    case 30:
                        ScriptCounterCommand.execCounterAdd(owner, base, value);
                        break;
                    case 33:
                        TargetSelector.update(owner, base, value);
                        break;
                    case 34:
                        ScriptFlagCommand.execFlagToggle(owner, base, value);
                        break;
                    case 35:
                        ShortApplyBehavior.apply(owner, base, value);
                        break;
                    case 36:
                        TriggerLogic.triggerAction(owner, base, value);
                        break;
                    case 37:
                        TimerState.onTick(owner, base, value);
                        break;
                    case 38:
                        ActorStateUtil.applyValue(owner, base, value);
                        break;
                    default:
                        break;
                }
            }
            return;
        }

        // Drawing uses the same cell at base as timed mode: only a 0 there lets the instance draw.
        if (mode == 3) {
            if (SceneObject.flags[base] != 0) {
                return;
            }
            // Only types 39 and 41 to 44 draw, and data must be a Graphics. Type 40 has no case
            // and so never draws.
            switch (type) {
                case 39:
                    SpriteRenderer.drawSprite(owner, base, (Graphics) data);
                    break;
                case 41:
                    OverlayDrawBehavior.draw(owner, base, (Graphics) data);
                    break;
                case 42:
                    Meter.render(owner, base, (Graphics) data);
                    break;
                case 43:
                    ObjectRender.drawIcon(owner, base, (Graphics) data);
                    break;
                case 44:
                    FloatingText.drawFloatText(owner, base, (Graphics) data);
                    break;
                default:
                    break;
            }
            return;
        }

        // Start mode needs data to be a short[] holding the instance's parameters from index
        // offset on, one fewer than getSlotSizeAlt(type).
        if (mode == 1) {
            int initSize = getSlotSizeAlt(type);
            // Cells are written through the array getFlags returns, while the later loops read and
            // write SceneObject.flags directly.
            int[] cells = SceneObject.getFlags();
            // copy parameters into the cells, keeping existing values where the parameter is empty
            for (int k = 1; k < initSize; k++) {
                // k starts at 1, so the cell at base is never filled from parameters. For type 1,
                // data[offset] to data[offset+3] go into cells base+1 to base+4.
                short param = ((short[]) data)[offset + k - 1];
                // A parameter of -32767 means "not given": a value already in the cell is kept,
                // and only a still-empty cell becomes 0.
                if (param != -32767) {
                    cells[k + base] = param;
                } else if (cells[k + base] == -32767) {
                    cells[k + base] = 0;
                }
            }
            // Start hooks run after the parameters are in place, so each hook reads its instance's
            // final parameter values.
            switch (type) {
                case 0:
                    Action.enable(owner, base);
                    break;
                case 1:
                    EntityBounds.onStart(owner, base);
                    break;
                case 2:
                    SpriteUtil.onActivate(owner, base);
                    break;
                case 3:
                    AttachmentHelper.attachToTarget(owner, base);
                    break;
                case 4:
                    ScriptFlagOp.onEnter(owner, base);
                    break;
                case 5:
                    FlagAction.start(owner, base);
                    break;
                case 6:
                    SpriteLink.clearLink(owner, base);
                    break;
                case 7:
                    ActionHelper.onStartAction(owner, base);
                    break;
                case 8:
                    NearestObjectFinder.initTarget(owner, base);
                    break;
                case 9:
                    CameraFocus.onEnter(owner, base);
                    break;
                case 10:
                    InteractionSlots.assignSlot(owner, base);
                    break;
                case 11:
                    Attachment.start(owner, base);
                    break;
                case 12:
                    ApplyBehavior.enter(owner, base);
                    break;
                case 13:
                    CharacterSlotState.refreshAppearance(owner, base);
                    break;
                case 14:
                    SpriteRotation.initPosition(owner, base);
                    break;
                case 15:
                    DirectionTable.removeActor(owner, base);
                    break;
                case 16:
                    ActorSlots.updateCooldown(owner, base);
                    break;
                case 17:
                    TimedSpawn.init(owner, base);
                    break;
                case 18:
                    Timer.tickIfNegative(owner, base);
                    break;
                case 19:
                    StateApplyBehavior.enter(owner, base);
                    break;
                case 20:
                    // Types 20 and 24 call a handler of the same name in modes 0 and 1, but mode 1
                    // passes no value.
                    SlotHelpers.execute(owner, base);
                    break;
                case 21:
                    ScriptTargetCommand.execNoop(owner, base);
                    break;
                case 22:
                    Movement.checkNegative(owner, base);
                    break;
                case 23:
                    AttrOps.reset(owner, base);
                    break;
                case 24:
                    AnimationOp.execute(owner, base);
                    break;
                case 25:
                    CooldownBehavior.resetCooldown(owner, base);
                    break;
                case 26:
                    ThrowLogic.initThrow(owner, base);
                    break;
                case 27:
                    ItemSlots.onInit(owner, base);
                    break;
                case 28:
                    SlideMover.init(owner, base);
                    break;
                case 30:
                    ScriptCounterCommand.execCounterReset(owner, base);
                    break;
                case 33:
                    TargetSelector.reset(owner, base);
                    break;
                case 34:
                    ScriptFlagCommand.execFlagOff(owner, base);
                    break;
                case 35:
                    ShortApplyBehavior.enter(owner, base);
                    break;
                case 36:
                    TriggerLogic.onInit(owner, base);
                    break;
                case 37:
                    TimerState.onStart(owner, base);
                    break;
                case 38:
                    ActorStateUtil.markDirty(owner, base);
                    break;
                // Drawable types 39 and 41 to 44 have start and stop hooks here; type 40 has none
                // in any mode.
                case 39:
                    SpriteRenderer.updateSprite(owner, base);
                    break;
                case 41:
                    OverlayDrawBehavior.enter(owner, base);
                    break;
                case 42:
                    Meter.activate(owner, base);
                    break;
                case 43:
                    ObjectRender.initSlot(owner, base);
                    break;
                case 44:
                    FloatingText.startTimer(owner, base);
                    break;
                default:
                    break;
            }
            // After the hook, the cells beyond the parameters that are still empty become 0.
            // Values the hook itself wrote there are kept, because only -32767 is replaced.
            int size = getSlotSize(type);
            for (int k = initSize; k < size; k++) {
                if (SceneObject.flags[k + base] == -32767) {
                    SceneObject.flags[k + base] = 0;
                }
            }
            return;
        }

        // The stop hook runs before the cells are cleared, so it can still read the instance's
        // values.
        if (mode == 2) {
            switch (type) {
                case 0:
                    Action.onExit(owner, base);
                    break;
                case 1:
                    EntityBounds.onEnd(owner, base);
                    break;
                case 2:
                    SpriteUtil.onDeactivate(owner, base);
                    break;
                case 3:
                    AttachmentHelper.onRelease(owner, base);
                    break;
                case 4:
                    ScriptFlagOp.onExit(owner, base);
                    break;
                case 5:
                    FlagAction.stop(owner, base);
                    break;
                case 6:
                    SpriteLink.unlink(owner, base);
                    break;
                case 7:
                    ActionHelper.onStopAction(owner, base);
                    break;
                case 8:
                    NearestObjectFinder.resetTarget(owner, base);
                    break;
                case 9:
                    CameraFocus.onLeave(owner, base);
                    break;
                case 10:
                    InteractionSlots.idleStep(owner, base);
                    break;
                case 11:
                    Attachment.reset(owner, base);
                    break;
                case 12:
                    ApplyBehavior.exit(owner, base);
                    break;
                case 13:
                    CharacterSlotState.clearAction(owner, base);
                    break;
                case 14:
                    SpriteRotation.clearSprite(owner, base);
                    break;
                case 15:
                    DirectionTable.onIdle(owner, base);
                    break;
                case 16:
                    ActorSlots.onTrigger(owner, base);
                    break;
                case 17:
                    TimedSpawn.onRelease(owner, base);
                    break;
                case 18:
                    Timer.onFinish(owner, base);
                    break;
                case 19:
                    StateApplyBehavior.exit(owner, base);
                    break;
                case 20:
                    SlotHelpers.noop(owner, base);
                    break;
                case 21:
                    ScriptTargetCommand.execStepNoop(owner, base);
                    break;
                case 22:
                    Movement.onEnter(owner, base);
                    break;
                case 23:
                    AttrOps.onInit(owner, base);
                    break;
                case 24:
                    AnimationOp.noop(owner, base);
                    break;
                case 25:
                    CooldownBehavior.onEvent(owner, base);
                    break;
                case 26:
                    ThrowLogic.onRelease(owner, base);
                    break;
                case 27:
                    ItemSlots.onRemove(owner, base);
                    break;
                case 28:
                    SlideMover.onIdle(owner, base);
                    break;
                case 30:
                    ScriptCounterCommand.execCounterNoop(owner, base);
                    break;
                case 33:
                    TargetSelector.onIdle(owner, base);
                    break;
                case 34:
                    ScriptFlagCommand.execFlagNoop(owner, base);
                    break;
                case 35:
                    ShortApplyBehavior.exit(owner, base);
                    break;
                case 36:
                    TriggerLogic.onRelease(owner, base);
                    break;
                case 37:
                    TimerState.onStop(owner, base);
                    break;
                case 38:
                    ActorStateUtil.clearValue(owner, base);
                    break;
                case 39:
                    SpriteRenderer.removeSprite(owner, base);
                    break;
                case 41:
                    OverlayDrawBehavior.exit(owner, base);
                    break;
                case 42:
                    Meter.deactivate(owner, base);
                    break;
                case 43:
                    ObjectRender.clearSlot(owner, base);
                    break;
                case 44:
                    FloatingText.onRelease(owner, base);
                    break;
                default:
                    break;
            }
            // mark the released cells as empty
            int size = getSlotSize(type);
            // Clearing starts at k = 1, so the cell at base keeps its value; both timed mode and
            // draw mode test that cell.
            for (int k = 1; k < size; k++) {
                SceneObject.flags[k + base] = -32767;
            }
            return;
        }

        // Any other mode runs a one-shot command. Commands own no cells; they read their arguments
        // from data starting at offset. base is not used, and data must be a short[] for these
        // types. Types outside 45-124 fall through and do nothing.
        // Command numbers (the game data uses this table):
        // 45 AdjustOp.execute, 46 DebugOp.run, 47 SoundPlayer.execute, 48 WeaponSelect.selectWeapon
        // 49 ActionSetField.setGlobalState, 50 SetViewportOp.execute, 51 RectTriggerCommand.triggerInRect, 52 Settings.applySettings
        // 53 ItemCheckAction.checkItem, 54 ConditionTrigger.execute, 55 AnchorScript.applyAnchorFromArray, 56 FacingAction.execute
        // 57 HideOp.run, 58 EntityVisibility.revealAt, 59 TriggerAction.execute, 60 ScriptDoorCommand.execDoor
        // 61 CommandTrigger.activateCommand, 62 SetCursorOp.execute, 63 CounterDecrement.execute, 64 Pickup.pickup
        // 65 ClearTargetOp.execute, 66 LinkClearer.clearLinks, 67 ExtendOp.execute, 68 SetToggleOp.execute
        // 69 ProximityOp.run, 70 CollisionCheck.checkLinkedCollision, 71 ToggleTrigger.activateToggle, 72 ScriptCommandSetState.execute
        // 73 LinkUpdater.linkTo, 74 SetTargetOp.execute, 75 SetPropertyOp.run, 76 ScriptItemCommand.execItem
        // 77 ScriptCommandToggleMode.execute, 78 ScriptCommandInvoke.execute, 79 ScriptCommandSpawnActor.execute, 80 Collision.checkHits
        // 81 AreaEffect.applyAreaDamage, 82 ScriptCommandAlign.execute, 83 ScriptMoveCommand.execMove, 84 RandomBranchOp.run
        // 85 RemoveItemOp.execute, 86 SimpleActionHandler.invokeOnObject, 87 SetSwitchOp.run, 88 ClearStateAction.clearState
        // 89 Counter.countLoop, 90 ScriptCommandCreateObject.execute, 91 SpriteSpawner.executeSpawn, 92 ActionSpawnObject.spawnLinkedObject
        // 93 CountNearbyOp.run, 94 SetPositionAction.applyPosition, 95 DelayScript.applyDelay, 96 SwitchTrigger.activateSwitch
        // 97 TargetReader.readTarget, 98 ScriptCommandSetCurrent.execute, 99 CollisionBoxUpdater.update, 100 CameraFollow.followTarget
        // 109 ProximityCounter.countNearby, 110 CollisionEventCommand.handleCollisionEvent, 112 VisibilityScript.setVisibility, 113 VisibilityToggle.execute
        // 114 Trigger.fire, 116 PlaceEntityOp.run, 122 LinkedActivator.activateLinked
        switch (type) {
            // From here on, the number passed as type is a command number. Each command reads its
            // arguments from data starting at index offset and owns no range of cells.
            case 45:
                AdjustOp.execute(owner, offset, (short[]) data);
                break;
            case 46:
                DebugOp.run(owner, offset, (short[]) data);
                break;
            case 47:
                SoundPlayer.execute(owner, offset, (short[]) data);
                break;
            case 48:
                WeaponSelect.selectWeapon(owner, offset, (short[]) data);
                break;
            case 49:
                ActionSetField.setGlobalState(owner, offset, (short[]) data);
                break;
            case 50:
                SetViewportOp.execute(owner, offset, (short[]) data);
                break;
            case 51:
                RectTriggerCommand.triggerInRect(owner, offset, (short[]) data);
                break;
            case 52:
                Settings.applySettings(owner, offset, (short[]) data);
                break;
            case 53:
                ItemCheckAction.checkItem(owner, offset, (short[]) data);
                break;
            case 54:
                ConditionTrigger.execute(owner, offset, (short[]) data);
                break;
            case 55:
                AnchorScript.applyAnchorFromArray(owner, offset, (short[]) data);
                break;
            case 56:
                FacingAction.execute(owner, offset, (short[]) data);
                break;
            case 57:
                HideOp.run(owner, offset, (short[]) data);
                break;
            case 58:
                EntityVisibility.revealAt(owner, offset, (short[]) data);
                break;
            case 59:
                TriggerAction.execute(owner, offset, (short[]) data);
                break;
            case 60:
                ScriptDoorCommand.execDoor(owner, offset, (short[]) data);
                break;
            case 61:
                CommandTrigger.activateCommand(owner, offset, (short[]) data);
                break;
            case 62:
                SetCursorOp.execute(owner, offset, (short[]) data);
                break;
            case 63:
                CounterDecrement.execute(owner, offset, (short[]) data);
                break;
            case 64:
                Pickup.pickup(owner, offset, (short[]) data);
                break;
            case 65:
                ClearTargetOp.execute(owner, offset, (short[]) data);
                break;
            case 66:
                LinkClearer.clearLinks(owner, offset, (short[]) data);
                break;
            case 67:
                ExtendOp.execute(owner, offset, (short[]) data);
                break;
            case 68:
                SetToggleOp.execute(owner, offset, (short[]) data);
                break;
            case 69:
                ProximityOp.run(owner, offset, (short[]) data);
                break;
            case 70:
                CollisionCheck.checkLinkedCollision(owner, offset, (short[]) data);
                break;
            case 71:
                ToggleTrigger.activateToggle(owner, offset, (short[]) data);
                break;
            case 72:
                ScriptCommandSetState.execute(owner, offset, (short[]) data);
                break;
            case 73:
                LinkUpdater.linkTo(owner, offset, (short[]) data);
                break;
            case 74:
                SetTargetOp.execute(owner, offset, (short[]) data);
                break;
            case 75:
                SetPropertyOp.run(owner, offset, (short[]) data);
                break;
            case 76:
                ScriptItemCommand.execItem(owner, offset, (short[]) data);
                break;
            case 77:
                ScriptCommandToggleMode.execute(owner, offset, (short[]) data);
                break;
            case 78:
                ScriptCommandInvoke.execute(owner, offset, (short[]) data);
                break;
            case 79:
                ScriptCommandSpawnActor.execute(owner, offset, (short[]) data);
                break;
            case 80:
                Collision.checkHits(owner, offset, (short[]) data);
                break;
            case 81:
                AreaEffect.applyAreaDamage(owner, offset, (short[]) data);
                break;
            case 82:
                ScriptCommandAlign.execute(owner, offset, (short[]) data);
                break;
            case 83:
                ScriptMoveCommand.execMove(owner, offset, (short[]) data);
                break;
            case 84:
                RandomBranchOp.run(owner, offset, (short[]) data);
                break;
            case 85:
                RemoveItemOp.execute(owner, offset, (short[]) data);
                break;
            case 86:
                SimpleActionHandler.invokeOnObject(owner, offset, (short[]) data);
                break;
            case 87:
                SetSwitchOp.run(owner, offset, (short[]) data);
                break;
            case 88:
                ClearStateAction.clearState(owner, offset, (short[]) data);
                break;
            case 89:
                Counter.countLoop(owner, offset, (short[]) data);
                break;
            case 90:
                ScriptCommandCreateObject.execute(owner, offset, (short[]) data);
                break;
            case 91:
                SpriteSpawner.executeSpawn(owner, offset, (short[]) data);
                break;
            case 92:
                ActionSpawnObject.spawnLinkedObject(owner, offset, (short[]) data);
                break;
            case 93:
                CountNearbyOp.run(owner, offset, (short[]) data);
                break;
            case 94:
                SetPositionAction.applyPosition(owner, offset, (short[]) data);
                break;
            case 95:
                DelayScript.applyDelay(owner, offset, (short[]) data);
                break;
            case 96:
                SwitchTrigger.activateSwitch(owner, offset, (short[]) data);
                break;
            case 97:
                TargetReader.readTarget(owner, offset, (short[]) data);
                break;
            case 98:
                ScriptCommandSetCurrent.execute(owner, offset, (short[]) data);
                break;
            case 99:
                CollisionBoxUpdater.update(owner, offset, (short[]) data);
                break;
            case 100:
                CameraFollow.followTarget(owner, offset, (short[]) data);
                break;
            case 109:
                ProximityCounter.countNearby(owner, offset, (short[]) data);
                break;
            case 110:
                CollisionEventCommand.handleCollisionEvent(owner, offset, (short[]) data);
                break;
            case 112:
                VisibilityScript.setVisibility(owner, offset, (short[]) data);
                break;
            case 113:
                VisibilityToggle.execute(owner, offset, (short[]) data);
                break;
            case 114:
                Trigger.fire(owner, offset, (short[]) data);
                break;
            case 116:
                PlaceEntityOp.run(owner, offset, (short[]) data);
                break;
            case 122:
                LinkedActivator.activateLinked(owner, offset, (short[]) data);
                break;
            // Inside 45 to 124, the numbers 101 to 108, 111, 115, 117 to 121, 123 and 124 have no
            // case either and end here without effect.
            default:
                break;
        }
    }
}
