import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas: its thread runs GameEngine's control loop, paint draws the frame through
 * Screen, and the keys go to KeyHandler.
 */
public class GameCanvas extends Canvas implements Runnable {

    GameCanvas() {
        // Full-screen mode makes the canvas cover the whole display, which sizeChanged reports.
        setFullScreenMode(true);
    }

    public void run() {
        GameEngine.run();
    }

    protected void paint(Graphics g) {
        Screen.setGraphics(g);
        // The Graphics is valid only during paint, so it is handed to Screen before each frame is
        // drawn.
        GameEngine.renderFrame();
    }

    protected void keyPressed(int keyCode) {
        KeyHandler.onKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        KeyHandler.onKey(keyCode, false);
    }

    protected void sizeChanged(int w, int h) {
        GameEngine.updateViewport(w, h);
    }

    protected void hideNotify() {
        // While ignoreNotify is set, hide and show events leave the pause state alone.
        if (!GameEngine.ignoreNotify) {
            GameEngine.pauseGame(true);
        }
    }

    protected void showNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.resume();
        }
    }

    // Leaves the game through the URL: task 2 requests it, waits a little and ends the MIDlet.
    public static void openUrl(MIDlet midlet, String url) {
        // The URL goes to task 2 as the only element of its argument array.
        GameEngine.startTask(2, new Object[] {url});
    }
}
