/*
 * Drives the running game with key taps and checks each result by reading its fields and calling
 * its methods through the emulator. The tests run in name order and share one game started once,
 * so each test begins where the one before it stopped: on the main menu, screen 1, in state 6.
 * choose moves down one tap at a time and then presses fire, waiting for the given effect. back
 * presses the right soft key and waits for a screen. Test d deletes the progress so that Play in e
 * starts level 0, and f writes a record so that Play opens the level choice.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The front end driven with the keys: every screen, its commands, and starting a level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start();
        // Loading may take up to 20 seconds, and the first screen then gets 5 more, so no test
        // starts before screen 0 shows.
        assertTrue(Emulator.waitForState(12, 20000));
        assertTrue(Emulator.waitForScreen(0, 5000));
    }

    static int selected() throws Exception {
        return Emulator.getInt("OptionMenu", "selectedIndex");
    }

    // Moves the selection to the item and selects it; the effect shows that the selection was taken.
    static void choose(int item, Emulator.Condition effect) throws Exception {
        // At most 20 taps, so a selection that never reaches the item ends the loop and the assert
        // below fails.
        for (int i = 0; i < 20 && selected() != item; i++) {
            // Copied into a local so the lambda compares against the index from before this tap;
            // each tap waits until the index has moved.
            int from = selected();
            Emulator.tap(Emulator.DOWN, () -> selected() != from);
        }
        assertEquals(item, selected());
        // Fire is pressed only once the item is selected, and the effect is what this tap waits
        // for.
        Emulator.tap(Emulator.FIRE, effect);
    }

    static void back(int screen) throws Exception {
        Emulator.tap(Emulator.RIGHT_SOFT, Emulator.onScreen(screen));
    }

    static String label(int item) throws Exception {
        // Indexed like selectedIndex, for whichever menu is showing.
        return ((String[]) Emulator.get("OptionMenu", "labels"))[item];
    }

    static int progress() throws Exception {
        return (Integer) Emulator.call("Config", "getLevelProgress");
    }

    @Test
    public void a_theFirstScreenSetsTheSoundAndLeadsToTheMainMenu() throws Exception {
        assertFalse("the question fits its window, with no arrows", (Boolean) Emulator.get("TextScroller", "hasMoreAbove"));
        // The left soft key answers the question, and the tap waits for the menu state 6 that
        // later tests expect.
        Emulator.tap(Emulator.LEFT_SOFT, Emulator.inState(6));
        assertTrue(Emulator.waitForScreen(1, 10000));
        // Answering with the left key leaves the sound on, and test b turns it off.
        assertTrue((Boolean) Emulator.call("OptionFlags", "isSoundEnabled"));
        assertEquals("Play", label(0));
    }

    // Commands from 3000 select a language by its index.
    @Test
    public void a_theMenuTakesALanguageCommandAndStays() throws Exception {
        // Language 1 is set first and 0 last, so later label checks see the first language.
        for (int language : new int[] {1, 0}) {
            Emulator.atOnce(() -> Emulator.call("GameFlow", "queueCommand", 3000 + language) == null);
            // A pending command of 1000 shows that the language command, such as 3001, was taken.
            assertTrue(Emulator.waitFor(() -> Emulator.getInt("GameFlow", "pendingCommand") == 1000, 5000));
            assertEquals(language, Emulator.getInt("ResourceManager", "variantIndex"));
        }
        // The language commands leave the game on the menu.
        assertEquals(6, Emulator.getInt("GameStateMachine", "state"));
    }

    @Test
    public void b_optionsToggleTheirSettingsAndGoBack() throws Exception {
        choose(1, Emulator.onScreen(3));
        assertEquals("Sound: on", label(0));
        // The toggle is confirmed by its label no longer reading "Sound: on".
        choose(0, () -> !"Sound: on".equals(label(0)));
        assertEquals("Sound: off", label(0));
        assertFalse((Boolean) Emulator.call("OptionFlags", "isSoundEnabled"));
        back(1);
    }

    @Test
    public void c_helpAboutAndTheQuitQuestionReturnToTheMenu() throws Exception {
        choose(2, Emulator.onScreen(5));
        back(1);
        choose(3, Emulator.onScreen(6));
        back(1);
        // Right soft on the main menu opens screen 7, and right soft there returns to the menu.
        back(7);
        back(1);
    }

    @Test
    public void d_cheatsToggleOpenAllLevelsAndProgressIsDeleted() throws Exception {
        choose(1, Emulator.onScreen(3));
        choose(3, Emulator.onScreen(12));
        choose(0, () -> (Boolean) Emulator.call("Actors", "isOptionA"));
        // This item opens every level, which shows as a progress of 14.
        choose(3, () -> progress() == 14);
        back(3);
        // Option 2 asks on screen 10, and its left soft key deletes the progress and returns to
        // the menu, leaving -1.
        choose(2, Emulator.onScreen(10));
        Emulator.tap(Emulator.LEFT_SOFT, Emulator.onScreen(1));
        assertEquals(-1, progress());
    }

    @Test
    public void e_playStartsTheFirstLevelAndTheInGameMenuResumesAndQuits() throws Exception {
        // With no progress, Play goes straight to a level, so the tap waits only until the state
        // leaves the menu.
        choose(0, () -> Emulator.getInt("GameStateMachine", "state") != 6);
        assertTrue(Emulator.waitForState(102, 20000));
        assertEquals(0, Emulator.getInt("Config", "levelIndex"));
        Emulator.closeMessage();
        // The tap first waits for play to take keys, so the key is not lost during loading, and
        // then waits for the in-game menu state 8.
        Emulator.tap(Emulator.LEFT_SOFT, Emulator::playTakesKeys, Emulator.inState(8));
        assertTrue(Emulator.waitForScreen(2, 5000));
        // Item 0 of the in-game menu resumes play in state 102.
        choose(0, Emulator.inState(102));
        Emulator.tap(Emulator.RIGHT_SOFT, Emulator::playTakesKeys, Emulator.inState(8));
        assertTrue(Emulator.waitForScreen(2, 5000));
        // Item 3 asks on screen 8, and its left soft key quits to the main menu.
        choose(3, Emulator.onScreen(8));
        Emulator.tap(Emulator.LEFT_SOFT, Emulator.inState(6));
        assertTrue(Emulator.waitForScreen(1, 10000));
    }

    @Test
    public void f_theLevelChoiceStartsTheChosenLevel() throws Exception {
        // A stored record makes Play open the level choice, screen 9, instead of starting level 0.
        Emulator.call("RecordStoreHelper", "putData", 1, 1, new byte[] {0});
        choose(0, Emulator.onScreen(9));
        assertEquals("Level 2", label(1));
        choose(1, () -> Emulator.getInt("GameStateMachine", "state") != 6);
        assertTrue(Emulator.waitForState(102, 20000));
        assertEquals(1, Emulator.getInt("Config", "levelIndex"));
    }
}
