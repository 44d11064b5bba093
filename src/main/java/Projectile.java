/**
 * An entity that carries damage and is tied to a Boot sprite handle. launch allocates the handle
 * and sets the sprite, animation, position, hit box and layer. tick draws the sprite relative to
 * the camera, and destroy releases the handle, after which tick and setDepth do nothing.
 */
public class Projectile extends GameEntity {
    public short damage;
    public int handle;

    protected boolean useFixedPoint() {
        return true;
    }

    Projectile() {
        super();
        this.damage = 0;
        this.handle = -1;
    }

    @Override
    public byte getType() {
        return 1;
    }

    public void launch(final int spriteId, final int animId, final int posX, final int posY, final int hitSize, final int layerAndFlags, final short damage, final int reserved) {
        this.handle = Boot.allocate();

        // The low byte of layerAndFlags goes to the animation, and bits 8..15 become the layer.
        final byte b = (byte) (layerAndFlags & 0xFF);
        Boot.setSprite(this.handle, spriteId, 0);
        Boot.play(this.handle, animId, b, this.useFixedPoint());
        this.posX = posX;
        this.posY = posY;
        // The high 16 bits of hitSize are the width and the low 16 bits the height; for example,
        // 0x00100008 gives 16 by 8.
        this.hitWidth = (short) (hitSize >> 16 & 0xFFFF);
        this.hitHeight = (short) (hitSize & 0xFFFF);
        this.layer = (byte) (layerAndFlags >> 8 & 0xFF);
        this.damage = damage;
    }

    public void destroy() {
        if (this.handle != -1) {
            Boot.release(this.handle);
            this.handle = -1;
        }
    }

    public void setDepth(final int depth) {
        if (this.handle == -1) {
            return;
        }
        Boot.advance(this.handle, depth);
    }

    @Override
    public void tick() {
        if (this.handle == -1) {
            return;
        }
        // Positions carry 10 fraction bits, so 5120 becomes pixel 5.
        final int x = this.posX >> 10;
        final int y = this.posY >> 10;
        Boot.draw(this.handle, x - Camera.viewLeft, y - Camera.viewTop, 0);
    }
}
