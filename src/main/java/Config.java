/**
 * Runs the game states from 100 on, around Game:
 * 100 resets the game (task 7); 101 loads the queued archetypes (task 8), then opens the map
 * (task 6) while the loading screen shows; 102 is play; 104 shows the result of the level;
 * 106 goes on to the next level or back to the menu; 105 quits to the main menu (task 7).
 * The progress is one byte in record 1 of store 1: the last level finished.
 */
public class Config {
    public static final int LEVEL_COUNT = 2;
    public static final int RESULT_SCREEN = 13;

    public static boolean loading = false;
    public static boolean paused = false;
    public static boolean visible = false;
    public static boolean won = false;
    public static int levelIndex = 0;
    public static int selectedIndex = 0;
    public static int textOffset = 0;
    private static int state = 0;
    private static int task = -1;

    public static void setState(int newState) {
        state = newState;
        switch (newState) {
            case 100:
                // The chosen level becomes current, and textOffset follows it.
                levelIndex = selectedIndex;
                textOffset = levelIndex;
                startTask(7);
                break;
            case 101:
                // Archetypes 0 and 5 are queued before task 8 loads them. EffectDecor draws
                // archetype 0 and the HUD draws archetype 5.
                Boot.load(0, 0);
                Boot.load(5, 0);
                startTask(8);
                break;
            case 102:
                visible = true;
                paused = false;
                break;
            case 104:
                visible = true;
                GameStateMachine.updateEnabled = true;
                GameFlow.suspended = true;
                GameFlow.changeScreen(RESULT_SCREEN, false);
                break;
            case 105:
                startTask(7);
                break;
        }
    }

    private static void startTask(int id) {
        loading = true;
        task = id;
        GameEngine.startTask(id, null);
    }

    // True once the task started last has finished.
    private static boolean taskDone() {
        // Both the loading flag and the task's thread slot must be clear before a task counts as
        // done.
        return !loading && GameEngine.taskThreads[task] == null;
    }

    // The next state, or 0 to stay.
    public static int update(int dt) {
        switch (state) {
            case 100:
                return taskDone() ? 101 : 0;
            case 101:
                if (taskDone()) {
                    // State 101 runs two tasks in turn: task 6 starts after task 8 finishes, and
                    // play begins only after task 6 finishes.
                    if (task == 8) {
                        startTask(6);
                    } else {
                        return 102;
                    }
                }
                return 0;
            case 102:
                // A pause request or either held-key bit opens screen 2 and stays in play.
                if (paused || (KeyHandler.heldKeys & (4194304 | 2097152)) != 0) {
                    paused = false;
                    GameStateMachine.enterScreen(2, false);
                    return 0;
                }
                if (Game.update(dt) == 108) {
                    won = true;
                    // Progress only grows, so replaying an earlier level keeps the higher saved
                    // value. With nothing saved the progress is -1, so finishing level 0 is
                    // stored.
                    if (levelIndex > getLevelProgress()) {
                        RecordStoreHelper.putData(1, 1, new byte[] {(byte) levelIndex});
                    }
                    return 104;
                }
                // The win test runs first, so finishing a level on the last life still counts as
                // won.
                if (GameHud.getLives() <= 0) {
                    won = false;
                    return 104;
                }
                return 0;
            case 105:
                return taskDone() ? 6 : 0;
            case 106:
                // After the last level, or after a loss, play goes to 105 and quits to the menu.
                if (won && levelIndex + 1 < LEVEL_COUNT) {
                    selectedIndex = levelIndex + 1;
                    return 7;
                }
                return 105;
        }
        return 0;
    }

    public static void render() {
        if (visible) {
            Game.render();
        }
    }

    public static void hide() {
        visible = false;
    }

    // The last level finished, or -1 when there is no progress.
    public static int getLevelProgress() {
        byte[] data = RecordStoreHelper.hasSavedData(1) ? RecordStoreHelper.getData(1, 1) : null;
        // The stored byte is signed and is returned as it is.
        return data == null ? -1 : data[0];
    }
}
