/*
 * Plays the first level in the emulator from boot, driving it with key presses and checking it
 * through reflection on the game's static fields. All tests share one running game and run in name
 * order because each builds on the last: positions set by place, the guard stopped by stopGuard,
 * and the next level that g opens and h plays. Keys are pressed only when the game will take them.
 * Positions are read in pixels from 10-bit fixed point.
 */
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
    /**
     * Actor kinds in the level, used to find each actor's object through Emulator.actorOfKind.
     */
    static final int PLAYER = 23, GUARD = 30, COIN = 31, SWITCH = 33, EXIT = 35;
    static final int COIN_SOUND = 0x0B000218, HURT_SOUND = 0x0B000219, UNLOADED_SOUND = 0x0B00021D;
    static Object player;
    static int playerIndex;

    @BeforeClass
    public static void startLevel() throws Exception {
        Emulator.start();
        // After boot come state 12 and screen 0, the sound question; the left soft key answers it
        // and leads to state 6 and the main menu, screen 1.
        assertTrue(Emulator.waitForState(12, 20000));
        assertTrue(Emulator.waitForScreen(0, 5000));
        Emulator.tap(Emulator.LEFT_SOFT, Emulator.inState(6));
        assertTrue(Emulator.waitForScreen(1, 10000));
        // Select on the main menu's first item starts play. State 102 is the running level, whose
        // intro message must be closed before play takes keys.
        Emulator.tap(Emulator.FIRE, () -> Emulator.getInt("GameStateMachine", "state") != 6);
        assertTrue(Emulator.waitForState(102, 20000));
        Emulator.closeMessage();
        playerIndex = Emulator.actorOfKind(PLAYER);
        player = Emulator.object(playerIndex);
    }

    // Puts an object at (x, y) as if it had always been there, between two frames.
    static void place(Object object, int x, int y) throws Exception {
        // Under the MIDlet's lock, no frame sees x moved without y.
        Emulator.atOnce(() -> {
            Emulator.call(object, "GameEntity", "setX", x << 10);
            Emulator.call(object, "GameEntity", "setY", y << 10);
            // Writes the same fixed-point x and y into the saved values of the object's slot-14
            // entry, so that they match the new place.
            int heading = (Integer) Emulator.call(object, "SceneObject", "getSlot", 14);
            if (heading != -1) {
                Emulator.call("SpriteRotation", "setSavedAngle", heading, x << 10);
                Emulator.call("SpriteRotation", "setSavedScale", heading, y << 10);
            }
            return true;
        });
    }

    static void stopGuard(boolean stopped) throws Exception {
        // An inactive guard stays put, so tests that do not need it keep it stopped and start it
        // only for their own run.
        Emulator.call(Emulator.object(Emulator.actorOfKind(GUARD)), "SceneObject", "setActive", !stopped);
    }

    // The sound that the game started last; the scripts start it with command 47.
    static boolean playing(int sound) throws Exception {
        // Compares identity: the started player must be the one cached for this id, and nothing
        // started gives false.
        Object started = Emulator.get("Messages", "currentPlayer");
        return started != null && started == ((java.util.Hashtable) Emulator.get("Messages", "playerCache")).get(sound);
    }

    // The colour in the middle of each of the life bar's ten segments, as GameHud draws the HUD into
    // an image between two frames.
    static int[] lifeBar() throws Exception {
        String image = "javax.microedition.lcdui.Image";
        int[] colours = new int[10];
        // Repeats until a draw leaves Screen.graphics pointing at the image, so the sampled pixels
        // come from one whole HUD; the old target is restored either way.
        assertTrue(Emulator.waitFor(() -> Emulator.atOnce(() -> {
            int width = Emulator.getInt("GameEngine", "screenWidth");
            Object picture = Emulator.call(image, "createImage", width, Emulator.getInt("GameEngine", "screenHeight"));
            Object graphics = Emulator.call(picture, image, "getGraphics");
            Object screen = Emulator.get("Screen", "graphics");
            Emulator.set("Screen", "graphics", graphics);
            Emulator.call("GameHud", "draw");
            boolean whole = Emulator.get("Screen", "graphics") == graphics;
            Emulator.set("Screen", "graphics", screen);
            int segment = ((int[]) Emulator.field("AnimationPlayer", "bounds").get(Emulator.get("GameHud", "fullSprite")))[4];
            int top = (Integer) Emulator.field("AnimationPlayer", "y").get(Emulator.get("GameHud", "panelSprite"));
            for (int i = 0; i < 10; i++) {
                int[] pixel = new int[1];
                // Samples segment i's middle, counting ten segment widths left from 35 pixels
                // short of the right edge. With a width of 240 and 8-pixel segments, segment 0 is
                // sampled at 240 - 35 - 80 + 4 = 129, one row below the panel's top.
                Emulator.call(picture, image, "getRGB", pixel, 0, 1, width - 35 - segment * (10 - i) + segment / 2, top + 1, 1, 1);
                // Alpha is dropped so the values compare with plain RGB.
                colours[i] = pixel[0] & 0xFFFFFF;
            }
            return whole;
        }), 5000));
        return colours;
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
                return Emulator.getInt("GameHud", "targetId") == playerIndex;
            }
        }, 3000));
        assertEquals(5, life());
        // The HUD counter starts at 0; the coin test raises it to 1.
        assertEquals(0, Emulator.getInt("GameHud", "counterValue"));
    }

    @Test
    public void a_spritesAreFoundByHitTestsAndDecorationsAppearInView() throws Exception {
        int visual = (Integer) Emulator.call(player, "SceneObject", "getSlot", 39);
        int sprite = (Integer) Emulator.call("SpriteRenderer", "getSpriteId", visual);
        // findHitRect leaves the box in Boot's fields: x of -8 with a width of 16 spans -8 to 8
        // around the sprite's origin.
        assertTrue((Boolean) Emulator.call("Boot", "findHitRect", 2, sprite));
        assertEquals(-8, Emulator.getInt("Boot", "x"));
        assertEquals(16, Emulator.getInt("Boot", "hitWidth"));
        Object[] decorations = (Object[]) Emulator.get("SceneObject", "decorPool");
        // Decorations fill decorPool once they come into view, so the first entry is waited for
        // rather than read at once.
        assertTrue(Emulator.waitFor(() -> decorations[0] != null, 5000));
    }

    @Test
    public void b_thePlayerWalksWithTheKeysAndStopsOnRelease() throws Exception {
        stopGuard(true);
        place(player, 100, 100);
        // Holding RIGHT until x passes 105 must leave y unchanged.
        Emulator.hold(() -> Emulator.x(player) > 105, Emulator.RIGHT);
        assertEquals(100, Emulator.y(player));
        // Uses game time, not wall time: after release, the x read 50 ms in must still hold 300 ms
        // later, so the player stops rather than glides.
        assertTrue(Emulator.waitFor(Emulator.after(50), 10000));
        int x = Emulator.x(player);
        assertTrue(Emulator.waitFor(Emulator.after(300), 10000));
        assertEquals(x, Emulator.x(player));
        // DOWN and LEFT held together move the player down and left at once.
        Emulator.hold(() -> Emulator.y(player) > 105, Emulator.DOWN, Emulator.LEFT);
        assertTrue(Emulator.x(player) < x);
    }

    @Test
    public void c_wallsStopThePlayerAndTheGuard() throws Exception {
        Object guard = Emulator.object(Emulator.actorOfKind(GUARD));
        place(player, 60, 60);
        place(guard, 400, 60);
        stopGuard(false);
        // Two seconds of LEFT and UP push the player into the corner, while the guard, started at
        // y 60, runs into the same top wall.
        Emulator.hold(Emulator.after(2000), Emulator.LEFT, Emulator.UP);
        stopGuard(true);
        // Walls at 24 on both axes plus the 13-pixel half-body and margin put contact at 37.
        assertStoppedAt(Emulator.x(player), 24 + 13);
        assertStoppedAt(Emulator.y(player), 24 + 13);
        assertStoppedAt(Emulator.y(guard), 24 + 13);
    }

    // A body stops with its centre 13 pixels (half of it and its margin) from the wall's path, or
    // up to an eighth of its last step before that.
    static void assertStoppedAt(int at, int contact) {
        assertTrue("at " + at + " for a contact at " + contact, Math.abs(at - contact) <= 3);
    }

    @Test
    public void d_takingTheCoinChangesTheHudCounterAndPlaysItsSound() throws Exception {
        final Object coin = Emulator.object(Emulator.actorOfKind(COIN));
        // Starting 24 pixels left of the coin on its row, walking right reaches it; the coin's
        // actor is gone once it is taken.
        place(player, Emulator.x(coin) - 24, Emulator.y(coin));
        Emulator.hold(() -> Emulator.actorOfKind(COIN) == -1, Emulator.RIGHT);
        assertEquals(1, Emulator.getInt("GameHud", "counterValue"));
        assertTrue(Emulator.waitFor(() -> playing(COIN_SOUND), 3000));
        // A sound that was not preloaded is kept too, so that it can be stopped.
        Emulator.call("Messages", "play", UNLOADED_SOUND, false);
        assertTrue(playing(UNLOADED_SOUND));
    }

    @Test
    public void e_theDoorStopsThePlayerUntilTheSwitchOpensIt() throws Exception {
        // Map object 2 is the door's path, which the switch hides.
        Object doorPath = Emulator.call("GameMap", "getObject", 2);
        place(player, 300, 398);
        Emulator.hold(Emulator.after(2000), Emulator.RIGHT);
        // The door's path at x 360 stops the player's centre at 347.
        assertStoppedAt(Emulator.x(player), 360 - 13);
        Object lever = Emulator.object(Emulator.actorOfKind(SWITCH));
        place(player, Emulator.x(lever) - 24, Emulator.y(lever));
        // Walks into the lever until the door's path is hidden; map object 3 is hidden with it.
        Emulator.hold(() -> !(Boolean) Emulator.call(doorPath, "SceneLayer", "isVisible"), Emulator.RIGHT);
        assertFalse((Boolean) Emulator.call(Emulator.call("GameMap", "getObject", 3), "SceneLayer", "isVisible"));
        place(player, 300, 398);
        // With the door gone, the player passes x 380, beyond where it stopped before.
        Emulator.hold(() -> Emulator.x(player) > 380, Emulator.RIGHT);
    }

    @Test
    public void f_theGuardHurtsThePlayerOnContactWithItsSoundAndTheLifeBarShowsIt() throws Exception {
        final int before = life();
        Object guard = Emulator.object(Emulator.actorOfKind(GUARD));
        // The guard, 50 pixels to the right and once started, reaches the player and takes life.
        place(player, 200, 200);
        place(guard, 250, 200);
        stopGuard(false);
        assertTrue(Emulator.waitFor(() -> life() < before, 5000));
        stopGuard(true);
        assertTrue(Emulator.waitFor(() -> playing(HURT_SOUND), 3000));
        // Two segments a life, green from the left; the HUD's counter covers the last segment.
        int[] bar = lifeBar();
        for (int i = 0; i < 9; i++) {
            // Segments below twice the life are green and the rest dark grey; with life 4,
            // segments 0 to 7 are green and segment 8 is grey.
            assertEquals("segment " + i + " of life " + life(), i < 2 * life() ? 0x40E040 : 0x404040, bar[i]);
        }
    }

    @Test
    public void g_theExitEndsTheLevelSavesProgressAndOpensTheNext() throws Exception {
        Object exit = Emulator.object(Emulator.actorOfKind(EXIT));
        // Walking right from 30 pixels left of the exit ends the level in state 104.
        place(player, Emulator.x(exit) - 30, Emulator.y(exit));
        Emulator.hold(Emulator.inState(104), Emulator.RIGHT);
        assertTrue((Boolean) Emulator.get("Config", "won"));
        // Progress reads 0 here; the level index becomes 1 once the result screen, 13, is left
        // with select and play restarts.
        assertEquals(0, Emulator.call("Config", "getLevelProgress"));
        assertTrue(Emulator.waitForScreen(13, 5000));
        Emulator.tap(Emulator.FIRE, () -> Emulator.getInt("GameStateMachine", "state") != 104);
        assertTrue(Emulator.waitForState(102, 20000));
        assertEquals(1, Emulator.getInt("Config", "levelIndex"));
    }

    @Test
    public void h_losingAllLifeEndsTheGameAndReturnsToTheMenu() throws Exception {
        // The second level opens with its own intro message and new actors, so the player is
        // fetched again.
        Emulator.closeMessage();
        player = Emulator.object(Emulator.actorOfKind(PLAYER));
        int life = (Integer) Emulator.call(player, "SceneObject", "getSlot", 19);
        // A hit of life minus 1 leaves 1, so the guard's next contact empties it.
        Emulator.call("StateApplyBehavior", "apply", player, life, life() - 1, 1);
        Object guard = Emulator.object(Emulator.actorOfKind(GUARD));
        place(player, 200, 170);
        place(guard, 250, 170);
        assertTrue(Emulator.waitForState(104, 8000));
        assertFalse((Boolean) Emulator.get("Config", "won"));
        assertTrue(Emulator.waitForScreen(13, 5000));
        Emulator.tap(Emulator.FIRE, () -> Emulator.getInt("GameStateMachine", "state") != 104);
        // A loss leads from the result screen to state 6, the front end, with progress still 0.
        assertTrue(Emulator.waitForState(6, 10000));
        assertEquals(0, Emulator.call("Config", "getLevelProgress"));
    }
}
