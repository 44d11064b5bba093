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
        assertTrue(Emulator.waitForState(12, 20000));
        assertTrue(Emulator.waitForScreen(0, 5000));
    }

    // Moves the selection to the item and selects it.
    static void choose(int item) throws Exception {
        for (int i = 0; i < 20 && Emulator.getInt("OptionMenu", "selectedIndex") != item; i++) {
            Emulator.tap(Emulator.DOWN);
        }
        assertEquals(item, Emulator.getInt("OptionMenu", "selectedIndex"));
        Emulator.tap(Emulator.FIRE);
    }

    static void choose(int item, int screen) throws Exception {
        choose(item);
        if (!Emulator.waitForScreen(screen, 3000)) {
            Emulator.tapUntilScreen(Emulator.FIRE, screen);
        }
        Thread.sleep(200);
    }

    static void open(int screen) throws Exception {
        assertTrue("screen " + screen, Emulator.waitForScreen(screen, 5000));
        Thread.sleep(200);
    }

    static void back(int screen) throws Exception {
        Emulator.tapUntilScreen(Emulator.RIGHT_SOFT, screen);
    }

    static String label(int item) throws Exception {
        return ((String[]) Emulator.get("OptionMenu", "labels"))[item];
    }

    static int progress() throws Exception {
        return (Integer) Emulator.call("Config", "getLevelProgress");
    }

    @Test
    public void a_theFirstScreenSetsTheSoundAndLeadsToTheMainMenu() throws Exception {
        Emulator.tapUntilScreen(Emulator.LEFT_SOFT, 1);
        assertTrue((Boolean) Emulator.call("OptionFlags", "isSoundEnabled"));
        assertEquals(6, Emulator.getInt("GameStateMachine", "state"));
        assertEquals("Play", label(0));
    }

    @Test
    public void b_optionsToggleTheirSettingsAndGoBack() throws Exception {
        choose(1, 3);
        assertEquals("Sound: on", label(0));
        choose(0);
        assertTrue(Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return "Sound: off".equals(label(0));
            }
        }, 2000));
        assertFalse((Boolean) Emulator.call("OptionFlags", "isSoundEnabled"));
        back(1);
    }

    @Test
    public void c_helpAboutAndTheQuitQuestionReturnToTheMenu() throws Exception {
        choose(2, 5);
        back(1);
        choose(3, 6);
        back(1);
        back(7);
        back(1);
    }

    @Test
    public void d_cheatsToggleOpenAllLevelsAndProgressIsDeleted() throws Exception {
        choose(1, 3);
        choose(3, 12);
        choose(0);
        Thread.sleep(300);
        assertTrue((Boolean) Emulator.call("Actors", "isOptionA"));
        choose(3);
        Thread.sleep(300);
        assertEquals(14, progress());
        back(3);
        choose(2, 10);
        Emulator.tapUntilScreen(Emulator.LEFT_SOFT, 1);
        assertEquals(-1, progress());
    }

    @Test
    public void e_playStartsTheFirstLevelAndTheInGameMenuResumesAndQuits() throws Exception {
        choose(0);
        assertTrue(Emulator.waitForState(102, 20000));
        assertEquals(0, Emulator.getInt("Config", "levelIndex"));
        Emulator.closeMessage();
        Emulator.tap(Emulator.LEFT_SOFT);
        assertTrue(Emulator.waitForState(8, 3000));
        open(2);
        choose(0);
        assertTrue(Emulator.waitForState(102, 3000));
        back(2);
        choose(3, 8);
        Emulator.tap(Emulator.LEFT_SOFT);
        assertTrue(Emulator.waitForState(6, 10000));
        open(1);
    }

    @Test
    public void f_theLevelChoiceStartsTheChosenLevel() throws Exception {
        Emulator.call("RecordStoreHelper", "putData", 1, 1, new byte[] {0});
        choose(0, 9);
        assertEquals("Level 2", label(1));
        choose(1);
        assertTrue(Emulator.waitForState(102, 20000));
        assertEquals(1, Emulator.getInt("Config", "levelIndex"));
    }
}
