import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Starting the MIDlet: the loading tasks, the first screen and the sprite pool. */
public class StartTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start();
    }

    @Test
    public void bootsThroughLoadingToTheFirstScreen() throws Exception {
        assertTrue("first screen", Emulator.waitForState(12, 20000));
        assertNotNull("task 9, the graphics", Emulator.get("GameStateMachine", "menuFont"));
        Thread[] tasks = (Thread[]) Emulator.get("GameEngine", "taskThreads");
        assertNull(tasks[9]);
        assertNull(tasks[10]);
        assertTrue((Boolean) Emulator.call("ArchetypeCache", "isInitialized"));
        assertEquals(0, Emulator.getInt("GameFlow", "currentScreen"));
        assertEquals("Enable sound?", Emulator.call("ResourceManager", "getString", 0x21FF0170));
    }

    @Test
    public void aSequencePlaysToItsEndThroughBoot() throws Exception {
        assertTrue(Emulator.waitForState(12, 20000));
        int handle = (Integer) Emulator.call("Boot", "allocate");
        Emulator.call("Boot", "setSprite", handle, 7, 0);
        Emulator.call("Boot", "play", handle, 3, 0, false);
        assertFalse((Boolean) Emulator.call("Boot", "isFinished", handle));
        assertEquals(160, Emulator.call("Boot", "getWidth", handle));
        Emulator.call("Boot", "advance", handle, 100);
        assertFalse((Boolean) Emulator.call("Boot", "isFinished", handle));
        Emulator.call("Boot", "advance", handle, 200);
        assertTrue((Boolean) Emulator.call("Boot", "isFinished", handle));
        Emulator.call("Boot", "release", handle);
    }
}
