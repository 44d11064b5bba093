/**
 * A one-off effect in the decoration pool: it is never shared by event, so damage stays -1.
 */
public class EffectDecor extends Projectile {

    EffectDecor() {
        super();
        this.damage = -1;
    }

    // Plays sequence levelY of the effects archetype (0) once at (x, y) on layer priority.
    public void place(int x, int y, int priority, int levelY, short index) {
        this.handle = Boot.allocate();
        Boot.setSprite(this.handle, 0, 0);
        // Sequence levelY picks the effect, and false plays it once without looping.
        Boot.play(this.handle, levelY, 0, false);
        this.posX = x;
        this.posY = y;
        // The cast to byte makes priorities above 127 wrap to negative values.
        this.layer = (byte) priority;
    }
}
