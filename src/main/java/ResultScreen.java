/**
 * Screen type 4: the result of a level, shown as a dialog: [1] the text when won, [2] when lost,
 * [3] the command to go on and [4] its label.
 */
public class ResultScreen {

    public static void showParams(int[] params) {
        // Rebuilds the row in Dialog's type-0 layout: type 0, the chosen text, back command 1000
        // (none) with label 0, the select command and its label, centred.
        Dialog.showParams(new int[] {0, Config.won ? params[1] : params[2], 1000, 0, params[3], params[4], 1});
    }

    public static void update(int dt) {
        Dialog.update(dt);
    }

    public static void render() {
        Dialog.release();
    }

    public static boolean isBusy() {
        return Dialog.isBusy();
    }

    public static void resetAll() {
        Dialog.resume();
    }
}
