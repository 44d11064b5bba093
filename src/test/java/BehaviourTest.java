/*
 * Before each test, resets SlotTable and the object pool and gives a kind-23 player a life slot
 * whose first value, 5, sets both its life and its maximum. The tests check four things: how life
 * is clamped, how the HUD bar scales for each target, when a timed type completes its period, and
 * which headings held key bits give.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The life of an object (behaviour 19) and its bar, the timed types' periods and the heading the held keys give. */
public class BehaviourTest {
    SceneObject player;
    int life;

    @Before
    public void setUp() {
        SlotTable.init();
        SceneObject.init(10);
        player = SceneObject.spawn(23, 0, 0, (byte) -1, (byte) 0);
        life = player.addSlot(19);
        SlotTable.dispatch(1, player, 19, life, 0, 0, new short[] {5, 9, 0, 0, 0});
    }

    @Test
    public void theFirstValueSetsTheMaximumAndHitsTakeLife() {
        assertEquals(5, StateApplyBehavior.getMaxValue(life));
        // 5 - 2 leaves 3; a negative amount heals, but 3 + 10 is capped at the maximum 5; 5 - 7 is
        // raised to 0.
        StateApplyBehavior.apply(player, life, 2, 1);
        assertEquals(3, StateApplyBehavior.getValue(life));
        StateApplyBehavior.apply(player, life, -10, 0);
        assertEquals(5, StateApplyBehavior.getValue(life));
        StateApplyBehavior.apply(player, life, 7, 1);
        assertEquals(0, StateApplyBehavior.getValue(life));
    }

    @Test
    public void theLifeBarTakesEachTargetsOwnMaximum() {
        SceneObject guard = SceneObject.spawn(30, 0, 0, (byte) -1, (byte) 0);
        int guardLife = guard.addSlot(19);
        SlotTable.dispatch(1, guard, 19, guardLife, 0, 0, new short[] {10, 9, 0, 0, 0});
        GameHud.setTarget(player.getPoolIndex());
        StateApplyBehavior.apply(player, life, 1, 1);
        GameHud.refreshLabel(0);
        // Life 4 of 5 fills 8 of ten segments, while the guard's 7 of 10 fills 7, so the bar
        // scales by each target's own maximum.
        assertEquals(8, GameHud.segments);
        GameHud.setTarget(guard.getPoolIndex());
        StateApplyBehavior.apply(guard, guardLife, 3, 1);
        GameHud.refreshLabel(0);
        assertEquals(7, GameHud.segments);
    }

    // A period is complete when the time reaches it, here in two halves.
    @Test
    public void aTimedTypeCompletesItsPeriodOnTheFrameThatReachesIt() {
        int period = SlotTable.thresholds[0];
        SlotTable.update(period / 2);
        // Half a period leaves state 1; the remainder reaches the threshold exactly.
        assertEquals(1, SlotTable.states[0]);
        SlotTable.update(period - period / 2);
        assertEquals(2, SlotTable.states[0]);
    }

    @Test
    public void heldDirectionsGiveEightHeadings() {
        // Single bits give headings such as 0 and 90, two bits together give diagonals such as 135
        // and 315, and no bit gives -1.
        assertEquals(0, PlayerControl.headingOf(256));
        assertEquals(90, PlayerControl.headingOf(32));
        assertEquals(135, PlayerControl.headingOf(128 | 32));
        assertEquals(315, PlayerControl.headingOf(256 | 64));
        assertEquals(-1, PlayerControl.headingOf(0));
        assertEquals(270, PlayerControl.headingOf(64 | 16777232));
    }
}
