import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The life of an object (behaviour 19) and the heading the held keys give. */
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
        StateApplyBehavior.apply(player, life, 2, 1);
        assertEquals(3, StateApplyBehavior.getValue(life));
        StateApplyBehavior.apply(player, life, -10, 0);
        assertEquals(5, StateApplyBehavior.getValue(life));
        StateApplyBehavior.apply(player, life, 7, 1);
        assertEquals(0, StateApplyBehavior.getValue(life));
    }

    @Test
    public void heldDirectionsGiveEightHeadings() {
        assertEquals(0, HudRenderer.headingOf(256));
        assertEquals(90, HudRenderer.headingOf(32));
        assertEquals(135, HudRenderer.headingOf(128 | 32));
        assertEquals(315, HudRenderer.headingOf(256 | 64));
        assertEquals(-1, HudRenderer.headingOf(0));
        assertEquals(270, HudRenderer.headingOf(64 | 16777232));
    }
}
