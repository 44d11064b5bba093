import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its thread runs the background tasks that GameEngine.startTask queues; the canvas
 * runs the control loop.
 */
public class cod7_j2me extends MIDlet implements Runnable {
    // Device switches for Messages: recreate players per sound, and play one sound at a time.
    public static boolean recyclePlayers = false;
    public static boolean singlePlayer = false;

    public void run() {
        // Runs on the MIDlet thread; GameEngine.runTask does the queued task work.
        GameEngine.runTask();
    }

    protected void startApp() {
        // startApp runs again after each pause; only the first call sets up the device and shows
        // the canvas, every call resumes.
        if (GameEngine.midlet == null) {
            GameEngine.midlet = this;
            GameEngine.initDevice();
            Display.getDisplay(this).setCurrent(GameEngine.canvas);
        }
        GameEngine.resume();
    }

    protected void pauseApp() {
        GameEngine.pauseGame(true);
    }

    protected void destroyApp(boolean unconditional) {
        Messages.stopAll();
    }

    // Vibrates for the given time, unless the device has no vibration (Glu-No-Vibration).
    public static void triggerEffect(int ms) {
        // midlet is null until the first startApp, so vibrating before then does nothing.
        if (!GameEngine.noVibration && GameEngine.midlet != null) {
            Display.getDisplay(GameEngine.midlet).vibrate(ms);
        }
    }
}
