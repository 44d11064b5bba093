import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as its users do, in MicroEmulator's Headless launcher with the JAD's properties,
 * and reaches the game's classes through the MIDlet's class loader. One game per test JVM.
 */
public class Emulator {
    /**
     * Negative codes, as the display passes them to keyPressed. StartTest checks that the game
     * reads -6 as its left soft key.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static ClassLoader loader;

    public static void start() throws Exception {
        start("game.jad");
    }

    public static void start(String jad) throws Exception {
        // Record stores are kept in memory, so each JVM starts with no saved progress. The
        // MIDlet's classes come from target/classes.
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "--propertiesjad", jad, "cod7_j2me"});
        // Polls for up to 200 × 50 ms = 10 s. If no MIDlet appears by then, the next line throws
        // NullPointerException.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        // Classes are found through this loader, so field, get and call reach the statics of the
        // running game.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    static Field field(String className, String name) throws Exception {
        // Passing true runs the class's static initialiser if it has not run yet.
        Field f = Class.forName(className, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object get(String className, String name) throws Exception {
        // Only static fields can be read this way. A null target on an instance field throws
        // NullPointerException.
        return field(className, name).get(null);
    }

    public static int getInt(String className, String name) throws Exception {
        // Any numeric field is accepted. A long is cut to its low 32 bits.
        return ((Number) get(className, name)).intValue();
    }

    public static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    // Calls a static method, or on target an instance method, found by name and argument count.
    public static Object call(Object target, String className, String name, Object... args) throws Exception {
        // Only the class's own declared methods are searched, not inherited ones.
        for (Method m : Class.forName(className, true, loader).getDeclaredMethods()) {
            // Overloads are told apart by argument count alone. Among overloads with the same
            // count, the first one listed is the one called.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                // An exception thrown by the method comes back wrapped in
                // InvocationTargetException. A void method gives null.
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
        // The deadline uses wall-clock time, not game time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        // Checks once more after the deadline, so a condition that became true during the last
        // sleep is still seen. With ms <= 0 it is checked exactly once.
        return condition.holds();
    }

    public static boolean waitForState(int state, long ms) throws Exception {
        return waitFor(inState(state), ms);
    }

    // Evaluates the condition under the MIDlet's lock, which the game holds while it updates a
    // frame, so that it sees one frame's state whole.
    public static boolean atOnce(Condition condition) throws Exception {
        synchronized (MIDletBridge.getCurrentMIDlet()) {
            return condition.holds();
        }
    }

    // The last key has been taken, and no change of state holds the keys back.
    static boolean keysFree() throws Exception {
        // keyDelayUntil is compared against wall-clock milliseconds.
        return getInt("KeyHandler", "pressedKeys") == 0
            && System.currentTimeMillis() >= ((Number) get("KeyHandler", "keyDelayUntil")).longValue();
    }

    // Whether the front end takes a key in its next frame: the screens update, no screen change
    // or command waits, the screen and its soft-key labels have stopped moving, and keys are free.
    public static boolean screenTakesKeys() throws Exception {
        // Each field is read inside the one lock, so a frame cannot change one of them between two
        // reads.
        return atOnce(() -> (Boolean) get("GameStateMachine", "updateEnabled")
            && !(Boolean) get("ArchetypeCache", "loadQueueActive")
            && getInt("GameFlow", "pendingAction") == -1 && getInt("GameFlow", "pendingCommand") == 1000
            && !(Boolean) call("GameFlow", "isScreenReady") && keysFree());
    }

    // Whether play takes a key: a level runs with no message open, and keys are free.
    public static boolean playTakesKeys() throws Exception {
        return atOnce(() -> getInt("GameStateMachine", "state") == 102 && !(Boolean) call("MessageBox", "isActive")
            && keysFree());
    }

    // The screen shows and takes keys.
    public static Condition onScreen(int screen) {
        // The nested atOnce in screenTakesKeys takes the same monitor again. That works because
        // Java monitors are reentrant.
        return () -> atOnce(() -> getInt("GameFlow", "currentScreen") == screen && screenTakesKeys());
    }

    public static Condition inState(int state) {
        // A single field read, so it is not taken under the lock.
        return () -> getInt("GameStateMachine", "state") == state;
    }

    public static boolean waitForScreen(int screen, long ms) throws Exception {
        return waitFor(onScreen(screen), ms);
    }

    // Presses the key once the game will take it, and releases it once its effect shows.
    public static void tap(int key, Condition takesKeys, Condition effect) throws Exception {
        if (!waitFor(takesKeys, 10000)) {
            throw new AssertionError("the game takes no key");
        }
        press(key);
        boolean seen = waitFor(effect, 20000);
        // The key is released even when the effect is missing, so a failed tap leaves no key down
        // for later tests.
        release(key);
        if (!seen) {
            throw new AssertionError("key " + key + " has no effect");
        }
    }

    public static void tap(int key, Condition effect) throws Exception {
        // The default is for front-end screens. Tapping in play needs playTakesKeys passed in.
        tap(key, Emulator::screenTakesKeys, effect);
    }

    public static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    public static void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    // Holds the keys in play until the condition holds, then releases them and waits until the
    // release is taken.
    public static void hold(Condition until, int... keys) throws Exception {
        if (!waitFor(Emulator::playTakesKeys, 10000)) {
            throw new AssertionError("play takes no key");
        }
        for (int key : keys) {
            press(key);
        }
        boolean reached = waitFor(until, 20000);
        for (int key : keys) {
            release(key);
        }
        // Waits for modifierKeys to return to 0, so the next hold or tap starts with no key still
        // counted as held.
        if (!reached || !waitFor(() -> getInt("KeyHandler", "modifierKeys") == 0, 10000)) {
            throw new AssertionError("held keys " + java.util.Arrays.toString(keys));
        }
    }

    // Holds once this much game time has passed from now.
    public static Condition after(int ms) throws Exception {
        // The end time is fixed when the condition is made, not when it is first checked, so make
        // it just before the wait.
        long end = ((Number) get("GameEngine", "totalTime")).longValue() + ms;
        return () -> ((Number) get("GameEngine", "totalTime")).longValue() >= end;
    }

    // Closes the level's intro message with the select key, which the message takes in play.
    public static void closeMessage() throws Exception {
        tap(FIRE, () -> atOnce(() -> getInt("GameStateMachine", "state") == 102
            && (Boolean) call("MessageBox", "isActive") && keysFree()),
            () -> !(Boolean) call("MessageBox", "isActive"));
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
        // Positions have 10 fraction bits: 102400 >> 10 = 100. The arithmetic shift rounds down,
        // so -1 >> 10 = -1.
        return (Integer) call(object, "GameEntity", "getX") >> 10;
    }

    public static int y(Object object) throws Exception {
        return (Integer) call(object, "GameEntity", "getY") >> 10;
    }
}
