import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as its users do, in MicroEmulator's Headless launcher with the JAD's properties,
 * and reaches the game's classes through the MIDlet's class loader. One game per test JVM.
 */
public class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static ClassLoader loader;

    public static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "--propertiesjad", "game.jad", "cod7_j2me"});
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object get(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    public static int getInt(String className, String name) throws Exception {
        return ((Number) get(className, name)).intValue();
    }

    public static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    // Calls a static method, or on target an instance method, found by name and argument count.
    public static Object call(Object target, String className, String name, Object... args) throws Exception {
        for (Method m : Class.forName(className, true, loader).getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(className + "." + name);
    }

    public static Object call(String className, String name, Object... args) throws Exception {
        return call(null, className, name, args);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    // Waits until the condition holds; false after the time runs out.
    public static boolean waitFor(Condition condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.holds();
    }

    public static boolean waitForState(final int state, long ms) throws Exception {
        return waitFor(new Condition() {
            public boolean holds() throws Exception {
                return getInt("GameStateMachine", "state") == state;
            }
        }, ms);
    }

    public static boolean waitForScreen(final int screen, long ms) throws Exception {
        return waitFor(new Condition() {
            public boolean holds() throws Exception {
                return getInt("GameFlow", "currentScreen") == screen && !(Boolean) call("GameFlow", "isScreenReady");
            }
        }, ms);
    }

    // Taps the key until the screen shows: a key that comes while a screen still moves is not taken.
    public static void tapUntilScreen(int key, int screen) throws Exception {
        for (int attempt = 0; attempt < 3; attempt++) {
            tap(key);
            if (waitForScreen(screen, 3000)) {
                Thread.sleep(200);
                return;
            }
        }
        throw new AssertionError("screen " + screen);
    }

    public static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    public static void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    // A key pressed and released, then time for the game to take it.
    public static void tap(int key) throws Exception {
        press(key);
        Thread.sleep(60);
        release(key);
        Thread.sleep(300);
    }

    public static void hold(int key, long ms) throws Exception {
        press(key);
        Thread.sleep(ms);
        release(key);
        Thread.sleep(100);
    }

    // Closes the level's intro message with a key, once keys are taken again.
    public static void closeMessage() throws Exception {
        Thread.sleep(400);
        tap(FIRE);
        if (!waitFor(new Condition() {
            public boolean holds() throws Exception {
                return !(Boolean) call("MessageBox", "isActive");
            }
        }, 3000)) {
            throw new AssertionError("the message stays");
        }
        Thread.sleep(300);
    }

    // The object at this pool index.
    public static Object object(int poolIndex) throws Exception {
        return call("SceneObject", "get", poolIndex);
    }

    // The pool index of the first actor of this kind, or -1.
    public static int actorOfKind(int kind) throws Exception {
        return (Integer) call("Actors", "getObjectIndex", call("Actors", "findByType", kind, false));
    }

    public static int x(Object object) throws Exception {
        return (Integer) call(object, "GameEntity", "getX") >> 10;
    }

    public static int y(Object object) throws Exception {
        return (Integer) call(object, "GameEntity", "getY") >> 10;
    }
}
