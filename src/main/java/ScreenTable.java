/**
 * The front-end screens, one row per screen id. [0] is the type.
 * Type 0 (Dialog): text id, back command, its label, select command, its label, 1 = centred.
 * Type 1 (OptionMenu): message id or -1, title id or -1, back command, its label, select command
 * (1000: the item's action), its label, item count, then (label id, action) per item.
 * Type 3 (LoadState): archetype, character, command once loaded.
 * Type 4 (ResultScreen): text when won, text when lost, command, its label.
 * Commands: below 1000 a screen (-2 the menu, -3 the options, of the game or the front end),
 * 1000 none, 1001-1021 GameFlow.handleCommand, 2000 + n level n.
 */
public class ScreenTable {
    // String ids: S(key) is key in the selected language's strings.
    private static int S(int key) {
        // Keeps key in the low bits on a fixed base; the strings of the selected language resolve
        // the result.
        return 0x21FF0000 + key;
    }

    private static final int SELECT = S(0x131);
    private static final int BACK = S(0x132);

    /**
     * A command from 0 to 999 shows the row of that id, as 3 opens the options and 7 asks to quit
     * the game. A menu's item count must equal the pairs after it: the main menu's 7 is followed
     * by 14 values. Command 2000 is level 0 and 2001 level 1.
     */
    private static final int[][] rows = {
        // 0: sound question after start
        {0, S(0x170), 1008, S(0x172), 1007, S(0x171), 1},
        // 1: main menu
        {1, -1, S(0x173), 7, BACK, 1000, SELECT, 7,
            S(0x10A), 1016, S(0x175), 3, S(0x176), 5, S(0x177), 6, S(0x18D), -4, S(0x18E), -5, S(0x178), 1017},
        // 2: in-game menu
        {1, -1, S(0x179), 1005, BACK, 1000, SELECT, 4,
            S(0x17A), 1005, S(0x175), -3, S(0x176), 5, S(0x17B), 8},
        // 3: options from the main menu
        {1, -1, S(0x17F), -2, BACK, 1000, SELECT, 4,
            S(0x12D), 1003, S(0x12F), 1004, S(0x181), 10, S(0x180), 12},
        // 4: options from the game
        {1, -1, S(0x17F), -2, BACK, 1000, SELECT, 2,
            S(0x12D), 1003, S(0x12F), 1004},
        // 5: help
        {0, S(0x236), -2, BACK, 1000, 0, 0},
        // 6: about
        {0, S(0x23E), -2, BACK, 1000, 0, 1},
        // 7: quit the game?
        {0, S(0x184), 1, S(0x172), 1001, S(0x171), 1},
        // 8: quit the level?
        {0, S(0x185), 2, S(0x172), 1006, S(0x171), 1},
        // 9: level choice
        {1, -1, S(0x17C), -2, BACK, 1000, SELECT, 2,
            S(0x17D), 2000, S(0x17E), 2001},
        // 10: delete the progress?
        {0, S(0x186), -3, S(0x172), 1011, S(0x171), 1},
        // 11: loads the level archetype, then the main menu
        {3, 0, 0, 1002},
        // 12: cheats
        {1, -1, S(0x183), -3, BACK, 1000, SELECT, 4,
            S(0x122), 1019, S(0x124), 1020, S(0x126), 1021, S(0x182), 1013},
        // 13: result of a level
        {4, S(0x187), S(0x188), 1010, SELECT},
    };

    public static int[] getEntry(int id) {
        // Returns the shared row itself; a caller that writes to it changes the table for every
        // later use.
        return rows[id];
    }
}
