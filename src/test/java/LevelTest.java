import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first level played from the main menu: its actors, keys, pickup, switch, guard and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
    static final int PLAYER = 23, GUARD = 30, COIN = 31, SWITCH = 33, EXIT = 35;
    static Object player;
    static int playerIndex;

    @BeforeClass
    public static void startLevel() throws Exception {
        Emulator.start();
        assertTrue(Emulator.waitForState(12, 20000));
        assertTrue(Emulator.waitForScreen(0, 5000));
        Emulator.tap(Emulator.LEFT_SOFT);
        assertTrue(Emulator.waitForScreen(1, 10000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitForState(102, 20000));
        Emulator.closeMessage();
        playerIndex = Emulator.actorOfKind(PLAYER);
        player = Emulator.object(playerIndex);
    }

    // Puts an object at (x, y) as if it had always been there.
    static void place(Object object, int x, int y) throws Exception {
        Emulator.call(object, "GameEntity", "setX", x << 10);
        Emulator.call(object, "GameEntity", "setY", y << 10);
        int heading = (Integer) Emulator.call(object, "SceneObject", "getSlot", 14);
        if (heading != -1) {
            Emulator.call("SpriteRotation", "setSavedAngle", heading, x << 10);
            Emulator.call("SpriteRotation", "setSavedScale", heading, y << 10);
        }
    }

    static void stopGuard(boolean stopped) throws Exception {
        Emulator.call(Emulator.object(Emulator.actorOfKind(GUARD)), "SceneObject", "setActive", !stopped);
    }

    static int life() throws Exception {
        return (Integer) Emulator.call("StateApplyBehavior", "getValue",
            Emulator.call(player, "SceneObject", "getSlot", 19));
    }

    @Test
    public void a_theLoadedLevelFocusesThePlayerAndShowsItsLife() throws Exception {
        assertEquals("the map object's handler of 222", playerIndex, Emulator.getInt("KeyHandler", "pendingItem"));
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.getInt("Hud2", "targetId") == playerIndex;
            }
        }, 3000));
        assertEquals(5, life());
        assertEquals(0, Emulator.getInt("Hud2", "counterValue"));
    }

    @Test
    public void a_spritesAreFoundByHitTestsAndDecorationsAppearInView() throws Exception {
        int visual = (Integer) Emulator.call(player, "SceneObject", "getSlot", 39);
        int sprite = (Integer) Emulator.call("SpriteRenderer", "getSpriteId", visual);
        assertTrue((Boolean) Emulator.call("Boot", "findHitRect", 2, sprite));
        assertEquals(-8, Emulator.getInt("Boot", "x"));
        assertEquals(16, Emulator.getInt("Boot", "hitWidth"));
        Object[] decorations = (Object[]) Emulator.get("SceneObject", "decorPool");
        assertTrue(decorations[0] != null);
    }

    @Test
    public void b_thePlayerWalksWithTheKeysAndStopsOnRelease() throws Exception {
        stopGuard(true);
        place(player, 100, 100);
        Emulator.hold(Emulator.RIGHT, 500);
        int x = Emulator.x(player);
        assertTrue("moved right: " + x, x > 105);
        assertEquals(100, Emulator.y(player));
        Thread.sleep(300);
        assertEquals(x, Emulator.x(player));
        Emulator.press(Emulator.DOWN);
        Emulator.hold(Emulator.LEFT, 500);
        Emulator.release(Emulator.DOWN);
        assertTrue(Emulator.x(player) < x && Emulator.y(player) > 105);
    }

    @Test
    public void c_takingTheCoinChangesTheHudCounter() throws Exception {
        final Object coin = Emulator.object(Emulator.actorOfKind(COIN));
        place(player, Emulator.x(coin) - 24, Emulator.y(coin));
        Emulator.press(Emulator.RIGHT);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return Emulator.getInt("Hud2", "counterValue") == 1;
            }
        }, 3000));
        Emulator.release(Emulator.RIGHT);
        assertEquals(-1, Emulator.actorOfKind(COIN));
    }

    @Test
    public void d_theSwitchOpensTheDoor() throws Exception {
        Object doorPath = Emulator.call("GameMap", "getObject", 2);
        assertTrue((Boolean) Emulator.call(doorPath, "SceneLayer", "isVisible"));
        Object lever = Emulator.object(Emulator.actorOfKind(SWITCH));
        place(player, Emulator.x(lever) - 24, Emulator.y(lever));
        Emulator.hold(Emulator.RIGHT, 800);
        assertFalse((Boolean) Emulator.call(doorPath, "SceneLayer", "isVisible"));
        assertFalse((Boolean) Emulator.call(Emulator.call("GameMap", "getObject", 3), "SceneLayer", "isVisible"));
    }

    @Test
    public void e_theGuardHurtsThePlayerOnContact() throws Exception {
        final int before = life();
        Object guard = Emulator.object(Emulator.actorOfKind(GUARD));
        place(player, 200, 200);
        place(guard, 250, 200);
        stopGuard(false);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return life() < before;
            }
        }, 5000));
        stopGuard(true);
    }

    @Test
    public void f_theExitEndsTheLevelSavesProgressAndOpensTheNext() throws Exception {
        Object exit = Emulator.object(Emulator.actorOfKind(EXIT));
        place(player, Emulator.x(exit) - 30, Emulator.y(exit));
        Emulator.press(Emulator.RIGHT);
        assertTrue(Emulator.waitForState(104, 3000));
        Emulator.release(Emulator.RIGHT);
        assertTrue((Boolean) Emulator.get("Config", "won"));
        assertEquals(0, Emulator.call("Config", "getLevelProgress"));
        assertTrue(Emulator.waitForScreen(13, 5000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitForState(102, 20000));
        assertEquals(1, Emulator.getInt("Config", "levelIndex"));
    }

    @Test
    public void g_losingAllLifeEndsTheGameAndReturnsToTheMenu() throws Exception {
        Emulator.closeMessage();
        player = Emulator.object(Emulator.actorOfKind(PLAYER));
        int life = (Integer) Emulator.call(player, "SceneObject", "getSlot", 19);
        Emulator.call("StateApplyBehavior", "apply", player, life, life() - 1, 1);
        Object guard = Emulator.object(Emulator.actorOfKind(GUARD));
        place(player, 200, 240);
        place(guard, 250, 240);
        assertTrue(Emulator.waitForState(104, 8000));
        assertFalse((Boolean) Emulator.get("Config", "won"));
        assertTrue(Emulator.waitForScreen(13, 5000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitForState(6, 10000));
        assertEquals(0, Emulator.call("Config", "getLevelProgress"));
    }
}
