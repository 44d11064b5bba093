/*
 * Turns MIDP key events into bitmask state that game code polls: pressedKeys collects presses,
 * modifierKeys tracks keys currently down, and heldKey and heldKeyAlt remember which physical keys
 * own the direction bits. onKey filters each event in order: the soft-key lock in state 102, the
 * time delay, remapping through keyMap and an optional reset. It then converts the key with
 * keyToAction. In state 102 it tracks direction masks from keyToMask; in any other case it records
 * pressed and modifier bits. Soft keys skip that path and become Command objects whose priority,
 * fixed by initSoftKeys, decides which pressed bit handleCommand sets.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

/**
 * Keypad and soft-key state management.
 */
public class KeyHandler {

    public static boolean skipHud = false;
    public static boolean hideLeftText = false;
    public static boolean hideRightText = false;
    public static boolean clearOnPress = false;
    public static boolean clearOnRelease = false;
    public static boolean repeatKeys = false;
    public static boolean lockKeys = false;
    public static int heldKeys;
    public static int pressedKeys;
    public static int modifierKeys;
    public static int leftKeyCode;
    public static int rightKeyCode;
    public static int selectKeyCode;
    /**
     * Starts just above Long.MIN_VALUE, so the delay check in onKey passes until some code sets a
     * later time.
     */
    public static long keyDelayUntil = -9223372036854775807L;
    public static boolean softKeysSwapped;
    private static Command positiveCommand;
    private static Command negativeCommand;
    public static int pendingKeyA = 0;
    public static int pendingKeyB = 0;
    public static char[] positiveLabel;
    public static char[] negativeLabel;
    public static char[] cancelLabel;
    public static char[] confirmLabel;
    public static char[] helpLabel;
    public static char[] backLabel;
    public static char[] okLabel;
    public static char[] startLabel;
    public static int labelOffsetY = 0;
    public static int labelOffsetX = 0;
    /**
     * Set by initSoftKeys; handleCommand compares against these, so it sets no bit before
     * initSoftKeys has run.
     */
    private static int positivePriority;
    private static int negativePriority;
    private static boolean mapKeysEnabled = true;
    /**
     * Flat pairs of source and replacement key codes, read two at a time in onKey.
     */
    public static int[] keyMap = Defaults.unusedIds;
    public static int lastKeyCode;
    /**
     * handleSoftKeyCode compares labels by identity, so only this exact array, not another array
     * holding a space, suppresses a soft-key command.
     */
    public static final char[] emptyLabel = new char[] { ' ' };
    public static int pendingItem = -1;
    /**
     * -999 marks an empty key slot in these fields.
     */
    public static int lastLeftKey = -999;
    public static int heldKey = -999;
    public static int heldKeyAlt = -999;
    public static boolean keysBlocked = false;

    public KeyHandler() {
    }

    public static void resetKeys() {
        heldKeys = 0;
        pressedKeys = 0;
        modifierKeys = 0;
        heldKey = -999;
        heldKeyAlt = -999;
    }

    /**
     * When swapped, the two commands exchange priorities, and handleSoftKeyCode reverses
     * directions as well, so each physical key keeps the same pressed bit. Both commands use type
     * 1, Command.SCREEN.
     */
    public static void initSoftKeys(boolean swapped) {
        softKeysSwapped = swapped;
        if (softKeysSwapped) {
            positivePriority = 2;
            negativePriority = 1;
        } else {
            positivePriority = 1;
            negativePriority = 2;
        }
        okLabel = "OK".toCharArray();
        positiveCommand = new Command("+", 1, positivePriority);
        negativeCommand = new Command("-", 1, negativePriority);
    }

    /**
     * Reduces an action code from keyToAction to a direction mask: up 256, left 64, down 128,
     * right 32. Digits 2, 4, 8 and 6 carry the same bits, for example 262400 is 262144 plus 256.
     * Digits 1, 3, 7 and 9 map to diagonals such as 320, up plus left. Any other action gives -1.
     */
    public static int keyToMask(int key) {
        int mask = -1;

        if (key == 524288) {
            mask = 320;
        } else if (key != 262400 && key != 256) {
            if (key == 131072) {
                mask = 288;
            } else if (key != 65600 && key != 64) {
                if (key != 16416 && key != 32) {
                    if (key == 8192) {
                        mask = 192;
                    } else if (key != 4224 && key != 128) {
                        if (key == 2048) {
                            mask = 160;
                        }
                    } else {
                        mask = 128;
                    }
                } else {
                    mask = 32;
                }
            } else {
                mask = 64;
            }
        } else {
            mask = 256;
        }

        return mask;
    }

    /**
     * Only the four single directions return false, so after a successful keyToMask this singles
     * out the diagonals.
     */
    public static boolean isNonDirectional(int mask) {
        return mask != 256 && mask != 128 && mask != 64 && mask != 32;
    }

    public static void onKey(int keyCode, boolean pressed) {
        // While locked in state 102, only the two soft keys get through.
        if (GameStateMachine.state == 102 && lockKeys) {
            if (keyCode != leftKeyCode && keyCode != rightKeyCode) {
                return;
            }
        }

        if (System.currentTimeMillis() < keyDelayUntil) {
            return;
        }

        if (mapKeysEnabled && keyMap != null) {
            // The scan continues after a match using the replaced code, so a later pair whose
            // source equals an earlier target is applied as well.
            for (int i = 0; i < keyMap.length; i += 2) {
                if (keyMap[i] == keyCode) {
                    keyCode = keyMap[i + 1];
                }
            }
        }

        boolean skipReset = false;
        try {
            // A key whose game action is FIRE skips the reset when its code lies outside the ASCII
            // ranges for digits and Latin letters.
            if (GameEngine.canvas.getGameAction(keyCode) == Canvas.FIRE && ((keyCode < 48 || keyCode > 57) && ((keyCode < 97 || keyCode > 122) && (keyCode < 65 || keyCode > 90)))) {
                skipReset = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!skipReset) {
            if (pressed && clearOnPress) {
                resetKeys();
            }
            if (!pressed && clearOnRelease) {
                resetKeys();
            }
        }

        int action = keyToAction(keyCode);
        int mask;
        // In state 102 direction keys update modifierKeys directly. heldKey owns the vertical or
        // diagonal bits and heldKeyAlt the horizontal bits, and no pressed bit is set.
        if (GameStateMachine.state == 102 && (mask = keyToMask(action)) != -1) {
            if (pressed) {
                if (isNonDirectional(mask)) {
                    heldKey = -999;
                    heldKeyAlt = -999;
                    // A diagonal replaces whatever was held and becomes the whole modifier state.
                    heldKey = keyCode;
                    modifierKeys = mask;
                } else if (mask == 256 || mask == 128) {
                    if (heldKey != -999) {
                        int heldAction = keyToMask(keyToAction(heldKey));
                        if (heldAction != 256 && heldAction != 128) {
                            modifierKeys = 0;
                        }
                    }
                    // 0xFFFFFE7F clears bits 256 and 128. If the previous heldKey was a diagonal,
                    // everything was dropped first, so up or down replaces the diagonal.
                    modifierKeys &= 0xFFFFFE7F;
                    heldKey = keyCode;
                    modifierKeys |= mask;
                } else if (mask == 32 || mask == 64) {
                    if (heldKey != -999) {
                        int heldAction = keyToMask(keyToAction(heldKey));
                        if (heldAction != 256 && heldAction != 128) {
                            modifierKeys = 0;
                            heldKey = -999;
                        }
                    }
                    // 0xFFFFFF9F clears bits 32 and 64. A held diagonal is dropped entirely first,
                    // so left or right replaces it.
                    modifierKeys &= 0xFFFFFF9F;
                    heldKeyAlt = keyCode;
                    modifierKeys |= mask;
                }
            } else {
                // A release only counts when it matches a tracked slot; any other release leaves
                // modifierKeys untouched.
                if (heldKey == keyCode) {
                    heldKey = -999;
                } else if (heldKeyAlt == keyCode) {
                    heldKeyAlt = -999;
                } else {
                    return;
                }
                modifierKeys &= ~mask;
            }
        } else {
            lastKeyCode = keyCode;
            if (pressed) {
                logKey("keyPressed", keyCode);

                if (handleSoftKeyCode(keyCode)) {
                    return;
                }

                if (keyCode == selectKeyCode) {
                    // The select key sets 10485760, the same bit handleCommand sets for the
                    // negative command.
                    setPressed(10485760);
                } else {
                    setModifier(action);
                    setPressed(action);
                }
            } else {
                logKey("keyReleased", keyCode);
                clearModifier(action);
            }
        }
    }

    private static void logKey(String message, int code) {
    }

    /**
     * '#', '*' and the digit codes 48 to 57 have fixed results. Any other key goes through its
     * MIDP game action: UP 1, LEFT 2, RIGHT 5, DOWN 6 and GAME_A to GAME_D 9 to 12 become 256, 64,
     * 32, 128 and 8 down to 1. FIRE becomes 16777232, and unmatched keys become 33554432. Digit 5
     * returns FIRE's bits plus 32768.
     */
    public static int keyToAction(int key) {
        int gameAction = 0;
        switch (key) {
            case 35:
                return 1024;
            case 42:
                return 512;
            case 48:
                return 1048576;
            case 49:
                return 524288;
            case 50:
                return 262400;
            case 51:
                return 131072;
            case 52:
                return 65600;
            case 53:
                return 16810000;
            case 54:
                return 16416;
            case 55:
                return 8192;
            case 56:
                return 4224;
            case 57:
                return 2048;
            default:
                try {
                    gameAction = GameEngine.canvas.getGameAction(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (gameAction) {
                    case 1:
                        return 256;
                    case 2:
                        return 64;
                    case 6:
                        return 128;
                    case 5:
                        return 32;
                    case 9:
                        return 8;
                    case 10:
                        return 4;
                    case 11:
                        return 2;
                    case 12:
                        return 1;
                    case 8:
                        return 16777232;
                    default:
                        return 33554432;
                }
        }
    }

    /**
     * Returns true for either soft key even when its label is emptyLabel and no command fires, so
     * onKey sets no other bits for it. Normally the left key picks the positive command and the
     * right key the negative one.
     */
    protected static boolean handleSoftKeyCode(int keyCode) {
        int leftDir = 1;
        int rightDir = -1;
        if (softKeysSwapped) {
            leftDir = -1;
            rightDir = 1;
        }

        int direction;
        if (keyCode == leftKeyCode) {
            direction = leftDir;
        } else if (keyCode == rightKeyCode) {
            direction = rightDir;
        } else {
            if (keyCode == Integer.MIN_VALUE) {
                Messages.adjustVolume(true);
                return true;
            }
            if (keyCode == Integer.MIN_VALUE) {
                Messages.adjustVolume(false);
                return true;
            }
            return false;
        }

        Command command = positiveCommand;
        char[] label = positiveLabel;
        if (direction == -1) {
            command = negativeCommand;
            label = negativeLabel;
        }
        if (label != emptyLabel) {
            handleCommand(command);
        }
        return true;
    }

    /**
     * True only when every bit of the mask is set, so a combined mask such as 320 needs both bits.
     */
    public static boolean isHeld(int mask) {
        return (heldKeys & mask) == mask;
    }

    public static void setPressed(int mask) {
        pressedKeys |= mask;
    }

    public static void setModifier(int mask) {
        // These two masks never enter modifierKeys, though setPressed still records them.
        if (mask == 4194304 || mask == 2097152) {
            return;
        }
        modifierKeys |= mask;
    }

    public static void clearModifier(int mask) {
        modifierKeys &= ~mask;
    }

    public static void clearHeld() {
        heldKeys = 0;
    }

    /**
     * A null command is ignored. A priority matching neither stored value sets nothing, which is
     * also the case before initSoftKeys has run.
     */
    public static void handleCommand(Command command) {
        if (command == null) {
            return;
        }
        int priority = command.getPriority();
        if (priority == positivePriority) {
            setPressed(20971520);
        } else if (priority == negativePriority) {
            setPressed(10485760);
        }
    }

    public static void onTick() {
    }
}
