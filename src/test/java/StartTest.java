/*
 * Starts the game once from a copy of the descriptor without its locale line, then checks that
 * boot reaches the first screen and what was loaded on the way. Each test first waits for state
 * 12, so none depends on another having run before it. The tests cover the task slots in
 * GameEngine, the resource lookups and language variants, the archetype cache, a font built from a
 * spec, and a pooled animation driven by handle through Boot.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Starting the MIDlet: the loading tasks, the first screen, the resources and the sprite pool. */
public class StartTest {

    // Starts with the JAD's properties but Glu-Locale, so that the first language is taken.
    @BeforeClass
    public static void startGame() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("game.jad")).stream()
            .filter(line -> !line.startsWith("Glu-Locale")).collect(Collectors.toList());
        // The copy goes under target, so game.jad itself is left unchanged; the target directory
        // must already exist for the write to succeed.
        Path jad = Files.write(Paths.get("target", "no-locale.jad"), lines);
        Emulator.start(jad.toString());
    }

    @Test
    public void bootsThroughLoadingToTheFirstScreen() throws Exception {
        assertTrue("first screen", Emulator.waitForState(12, 20000));
        assertNotNull("task 9, the graphics", Emulator.get("GameStateMachine", "menuFont"));
        assertEquals(-6, Emulator.getInt("KeyHandler", "leftKeyCode"));
        // A running task holds its slot, and null in slots 9 and 10 shows that those tasks have
        // ended.
        Thread[] tasks = (Thread[]) Emulator.get("GameEngine", "taskThreads");
        assertNull(tasks[9]);
        assertNull(tasks[10]);
        assertTrue((Boolean) Emulator.call("ArchetypeCache", "isInitialized"));
        assertEquals(0, Emulator.getInt("GameFlow", "currentScreen"));
        // With no locale given, the string comes in the first language.
        assertEquals("Enable sound?", Emulator.call("ResourceManager", "getString", 0x21FF0170));
    }

    // The loading font's spec, as initGraphics gives it: white in bits 16 to 39.
    @Test
    public void theSystemFontTakesItsWholeColourFromTheSpec() throws Exception {
        assertTrue(Emulator.waitForState(12, 20000));
        // Loaded through the game's class loader, so the class is the same one the game runs with.
        Object font = Class.forName("BitmapFont", true, Emulator.loader).getConstructor(long.class).newInstance(-65528L);
        // All 24 colour bits are kept, not only a part of them.
        assertEquals(0xFFFFFF, Emulator.field("BitmapFont", "color").get(font));
    }

    @Test
    public void tasksStartedTogetherEachRunAndFreeTheirOwnSlot() throws Exception {
        assertTrue(Emulator.waitForState(12, 20000));
        Thread[] tasks = (Thread[]) Emulator.get("GameEngine", "taskThreads");
        // Tasks 1 and 4 are started back to back, so the wait passes only if each ran and cleared
        // its own slot within 5 seconds.
        Emulator.call("GameEngine", "startTask", 1, null);
        Emulator.call("GameEngine", "startTask", 4, null);
        // tasks is the game's live array, so the lambda sees slots as they are cleared.
        assertTrue(Emulator.waitFor(() -> tasks[1] == null && tasks[4] == null, 5000));
    }

    @Test
    public void missingResourcesGiveNullAndMultiReadsTheFirstLanguage() throws Exception {
        assertTrue(Emulator.waitForState(12, 20000));
        assertNull("compressed file 3 is absent", Emulator.call("ResourceManager", "loadBytes", 3));
        assertNull("key 7FFF is absent", Emulator.call("ResourceManager", "loadBytes", 0x21FF7FFF));
        Emulator.call("ResourceManager", "selectVariant", (Object) "multi");
        assertEquals("Enable sound?", Emulator.call("ResourceManager", "getString", 0x21FF0170));
        // Puts the English variant back so the other tests see the same strings.
        Emulator.call("ResourceManager", "selectVariant", (Object) "en");
        // Archetype 4 has no file: the failed load is forgotten, so that a later request tries again.
        Emulator.call("ArchetypeCache", "loadArchetype", 4);
        assertFalse(((boolean[]) Emulator.get("ArchetypeCache", "archetypeLoaded"))[4]);
    }

    @Test
    public void aSequencePlaysToItsEndThroughBoot() throws Exception {
        assertTrue(Emulator.waitForState(12, 20000));
        // Boot hands out pooled sprites by handle, and release at the end gives this one back.
        int handle = (Integer) Emulator.call("Boot", "allocate");
        Emulator.call("Boot", "setSprite", handle, 7, 0);
        Emulator.call("Boot", "play", handle, 3, 0, false);
        assertFalse((Boolean) Emulator.call("Boot", "isFinished", handle));
        // The width comes from sprite 7 set on the handle above.
        assertEquals(160, Emulator.call("Boot", "getWidth", handle));
        Emulator.call("Boot", "advance", handle, 100);
        assertFalse((Boolean) Emulator.call("Boot", "isFinished", handle));
        // After 100 ms it is still playing and after 300 ms it is done, so this animation lasts
        // more than 100 ms and at most 300 ms.
        Emulator.call("Boot", "advance", handle, 200);
        assertTrue((Boolean) Emulator.call("Boot", "isFinished", handle));

        // Reversed after 100 ms, it plays back to its start in 100 ms.
        Emulator.call("Boot", "play", handle, 3, 0, false);
        Emulator.call("Boot", "advance", handle, 100);
        Emulator.call(Emulator.call("Boot", "getAnimation", handle), "AnimationPlayer", "reverse");
        Emulator.call("Boot", "advance", handle, 50);
        assertFalse((Boolean) Emulator.call("Boot", "isFinished", handle));
        Emulator.call("Boot", "advance", handle, 50);
        assertTrue((Boolean) Emulator.call("Boot", "isFinished", handle));
        // Returns the handle to the pool so that it can be allocated again.
        Emulator.call("Boot", "release", handle);
    }
}
