/**
 * Screen type 3, also drawn while archetypes load and while a level loads: loading dots.
 * As a screen it loads an archetype (task 5), then runs its command.
 */
public class LoadState {
    /**
     * Cleared by the archetype load that task 5 runs; update waits for it before queuing the
     * command.
     */
    public static boolean loading = false;
    /**
     * 1000 is the table's "no command"; update queues a real command once and sets this back to
     * 1000.
     */
    private static int command = 1000;
    private static int elapsed = 0;

    public static void reset() {
        loading = false;
        command = 1000;
        elapsed = 0;
    }

    // [1] archetype, [2] character, [3] the command once loaded.
    public static void showParams(int[] params) {
        command = params[3];
        loading = true;
        ArchetypeCache.enqueueLoad(params[1], params[2]);
        GameEngine.startTask(5, null);
    }

    public static void update(int dt) {
        elapsed += dt;
        if (!loading && command != 1000) {
            GameFlow.queueCommand(command);
            command = 1000;
        }
    }

    public static void render() {
        ClipStack.resetClip();
        ClipStack.clear(0);
        Screen.setColor(0xFFFFFF);
        char[] dots = GameStateMachine.loadingDots;
        // One step every 300 of elapsed; steps cycle through no dots, one dot, two dots, so 650
        // gives step 2 and two dots.
        int tick = elapsed / 300;
        dots[1] = tick % 3 >= 1 ? '.' : ' ';
        dots[2] = tick % 3 == 2 ? '.' : ' ';
        // 17 is Graphics.TOP | HCENTER, centring the text horizontally just below mid-screen.
        Screen.drawChars(dots, 0, dots.length, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 17);
    }

    public static boolean isBusy() {
        return loading;
    }

    public static void resetAll() {
    }
}
