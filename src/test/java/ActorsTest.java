/*
 * Before each test, builds an actors file in memory from the HANDLERS rows and a table of parent
 * kinds, in the short-by-short layout Actors.loadActors reads. It then registers spawned objects
 * and sends events to them. The handlers' scripts show their effects through Game.exitCode,
 * GameHud's lives and an actor's current slot value. Each test therefore starts from a freshly
 * loaded list with exitCode reset.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The actor list, its events, scripts and states, from an actors file in the game's layout. */
public class ActorsTest {
    static final int LEVEL = 5, A = 8, B = 9, C = 10;

    // Kind, event, state, script; kinds 5 <- 9 <- 10 and 4 <- 8.
    static final int[][] HANDLERS = {
        {A, Actors.START, -1, 5},
        {A, 126, -1, 109, 3, B, -1, 1},
        {B, 126, 0, 62, 0, 75, 2, 1, 0},
        {B, 126, 1, 45, 2, 0, 7},
        {B, 134, -1, 62, 0},
    };

    @Before
    public void loadActors() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each row takes its script words (length minus 3) plus one -1 terminator; for {A, START,
        // -1, 5} that is 2 shorts, and the five rows add up to 23.
        int scriptLength = 0;
        for (int[] h : HANDLERS) {
            scriptLength += h.length - 2;
        }
        // 11 matches the eleven parent and tag pairs written below; both handler counts equal the
        // number of rows, since each row gets one event entry and one state entry.
        out.writeShort(11);
        out.writeShort(3);
        out.writeShort(HANDLERS.length);
        out.writeShort(HANDLERS.length);
        out.writeShort(scriptLength);
        // Kind 10 has no handler row, so its events can be served only through its parent entry,
        // B.
        int[] parents = {-1, -1, -1, -1, -1, -1, -1, -1, 4, LEVEL, B};
        int[] tags = {0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0};
        for (int k = 0; k < parents.length; k++) {
            out.writeShort(parents[k]);
            out.writeShort(tags[k]);
        }
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(2);
        int offset = 0;
        // Event entries pair each row's event with that row's index.
        for (int i = 0; i < HANDLERS.length; i++) {
            out.writeShort(HANDLERS[i][1]);
            out.writeShort(i);
        }
        // State entries pair each row's state with where its script begins; the offsets run 0, 2,
        // 8, 15, 20.
        for (int[] h : HANDLERS) {
            out.writeShort(h[2]);
            out.writeShort(offset);
            offset += h.length - 2;
        }
        for (int[] h : HANDLERS) {
            for (int i = 3; i < h.length; i++) {
                out.writeShort(h[i]);
            }
            out.writeShort(-1);
        }
        out.writeShort(0);
        Actors.loadActors(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 20);
        // The scripts write exitCode, so it is cleared after loading to let each assertion compare
        // against 0.
        Game.exitCode = 0;
    }

    SceneObject spawn(int kind) {
        return SceneObject.spawn(kind, 0, 0, (byte) -1, (byte) 0);
    }

    @Test
    public void registeringStartsTheKindsBehavioursOnce() {
        SceneObject a = spawn(A);
        int handle = Actors.register(a);
        assertTrue(a.isActive());
        assertNotEquals(-1, a.getSlot(5));
        // Registering an object already in the list hands back its existing handle without adding
        // it again, as the count of 1 shows.
        assertEquals(handle, Actors.register(a));
        assertEquals(1, Actors.count);
        assertEquals(a.getPoolIndex(), Actors.getObjectIndex(handle));
        assertEquals(-1, Actors.getObjectIndex(-1));
        assertEquals(-1, Actors.findActor(spawn(B).getPoolIndex()));
    }

    @Test
    public void anEventSentByACommandRunsTheReceiversHandlerAndStatesSwitchHandlers() {
        SceneObject a = spawn(A);
        SceneObject b = spawn(B);
        Actors.register(a);
        Actors.register(b);
        // A's handler for 126 reaches B, whose handler for state 0 sets exit code 108 and puts B
        // in state 1.
        Actors.sendEvent(a.getPoolIndex(), 126);
        assertEquals(108, Game.exitCode);
        assertEquals(1, Actors.currentSlotValue(Actors.findActor(b.getPoolIndex())));

        Game.exitCode = 0;
        GameHud.setLives(3);
        // With B now in state 1, the same event takes B's state-1 handler instead, which leaves
        // exitCode at 0 and turns 3 lives into 7.
        Actors.sendEvent(a.getPoolIndex(), 126);
        assertEquals(0, Game.exitCode);
        assertEquals(7, GameHud.getLives());
    }

    @Test
    public void aKindWithoutAHandlerAsksItsParent() {
        SceneObject c = spawn(C);
        Actors.register(c);
        // C's kind has no handler for 126, so the lookup goes to its parent B, whose handler gives
        // 108.
        Actors.sendEvent(c.getPoolIndex(), 126);
        assertEquals(108, Game.exitCode);
    }

    @Test
    public void removalDuringALoopOverAKindSkipsNobody() {
        for (int i = 0; i < 5; i++) {
            // Registers A, B, A, B, A: three actors of kind A among five.
            Actors.register(spawn(i % 2 == 0 ? A : B));
        }
        int visited = 0;
        // Removing at h can bring another actor into h, so the inner loop looks at h again while
        // it holds a different object still of kind A; the outer step then moves on without
        // skipping it.
        for (int h = Actors.firstOfKind(A); h != Actors.endOfKind(A, -1); h = Actors.nextOfKind(A, h)) {
            int before;
            do {
                before = Actors.getObjectIndex(h);
                if (Actors.typeAt(h) == A) {
                    visited++;
                    Actors.remove(h);
                }
            } while (h < Actors.count && Actors.getObjectIndex(h) != before && Actors.typeAt(h) == A);
        }
        // All three A were visited once, and only the two B remain.
        assertEquals(3, visited);
        assertEquals(2, Actors.count);
        assertEquals(-1, Actors.firstOfKind(A));
    }

    // Searching B first and A second: a B in the box's corner lies beyond the range, so the A stands.
    @Test
    public void theNearestSearchKeepsItsRangeWhenTheFirstTypeAppears() {
        SceneObject searcher = spawn(C);
        // Positions are in 10-bit fixed point: A at (100, 0), B at (180, 180), with a range of
        // 200. Each of B's coordinates fits inside 200, but its distance, about 255, does not.
        SceneObject a = SceneObject.spawn(A, 100 << 10, 0, (byte) -1, (byte) 0);
        Actors.register(a);
        Actors.register(SceneObject.spawn(B, 180 << 10, 180 << 10, (byte) -1, (byte) 0));
        assertEquals(a.getPoolIndex(), NearestObjectFinder.findNearestInRange(searcher, a.isRenderable(), B, A, 200 << 10, 0));
    }

    @Test
    public void emptyLifeSendsItsEventOnce() {
        SceneObject b = spawn(B);
        Actors.register(b);
        int life = b.addSlot(19);
        // Values 2 and 9 give a life and maximum of 2 and an event operand of 9, so running out
        // sends 9 + 125 = 134, the event B handles.
        SlotTable.dispatch(1, b, 19, life, 0, 0, new short[] {2, 9, 0, 0, 0});
        StateApplyBehavior.apply(b, life, 1, 1);
        assertEquals(0, Game.exitCode);
        // Life 1 minus 5 clamps to 0, which sends 134 and, through B's handler, sets exit code
        // 108; a further hit from 0 sends nothing.
        StateApplyBehavior.apply(b, life, 5, 1);
        assertEquals(108, Game.exitCode);
        Game.exitCode = 0;
        StateApplyBehavior.apply(b, life, 1, 1);
        assertEquals(0, Game.exitCode);
    }
}
