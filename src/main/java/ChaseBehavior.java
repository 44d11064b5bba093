/**
 * Plays this object's Boot animation once each time the view point moves inside the object's hit
 * box, and otherwise holds it on frame 0. Each setDepth call runs the Projectile step, then checks
 * Game.viewX and Game.viewY against the box and the point saved on the last call; engaged stays
 * set until Boot reports the play finished.
 */
class ChaseBehavior extends Projectile {
    private int lastX = -1;
    private int lastY = -1;
    private boolean engaged = false;

    protected boolean useFixedPoint() {
        return false;
    }

    public byte getType() {
        return 2;
    }

    public ChaseBehavior() {
    }

    private final boolean isNearPointer() {
        // The box spans hitWidth << 9 either side of posX, which is half of hitWidth times 1024:
        // hitWidth 4 gives ±2048.
        return Game.viewX <= this.posX + (this.hitWidth << 9) && Game.viewX >= this.posX - (this.hitWidth << 9) && Game.viewY <= this.posY + (this.hitHeight << 9) && Game.viewY >= this.posY - (this.hitHeight << 9);
    }

    private final boolean pointerMoved() {
        return this.lastX != Game.viewX || this.lastY != Game.viewY;
    }

    public final void setDepth(int delta) {
        if(this.handle != -1) {
            super.setDepth(delta);
            if(!this.isNearPointer()) {
                if(this.engaged) {
                    if(Boot.isFinished(this.handle)) {
                        this.engaged = false;
                        Boot.setFrame(this.handle, 0);
                    }
                } else {
                    Boot.setFrame(this.handle, 0);
                }
            } else if(this.engaged) {
                if(Boot.isFinished(this.handle)) {
                    this.engaged = false;
                }
            } else if(this.pointerMoved()) {
                Boot.play(this.handle, 0, 0, this.useFixedPoint());
                this.engaged = true;
            } else {
                Boot.setFrame(this.handle, 0);
            }

            this.lastX = Game.viewX;
            this.lastY = Game.viewY;
        }

    }
}
