/**
 * Abstract base for scene entities, holding a position, a hit box size and a drawing layer;
 * subclasses supply the per-frame tick, and getType returns -1 unless overridden.
 */
public abstract class GameEntity {
   public int posX;
   public int posY;
   public short hitWidth;
   public short hitHeight;
   public byte layer;

   public abstract void tick();

   public byte getType() {
      return -1;
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }

   public final byte getLayer() {
      return this.layer;
   }

   public final void setX(int posX) {
      this.posX = posX;
   }

   public final void setY(int posY) {
      this.posY = posY;
   }
}
