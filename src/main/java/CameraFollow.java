/**
 * Moves a camera anchor for a healing object that has link slot 6. followTarget uses the linked
 * object's last target, or leads ahead of the linked object in its saved direction, clamped to the
 * camera view. moveCameraTo then spawns and registers an object of kind 82 at that point, links it
 * from the linked object's new slot 6, and sends event 236 to the follower.
 */
final class CameraFollow
{
  /**
   * Positions carry 10 fractional bits, so this is five tile widths shifted left by 10.
   */
  public static final int cameraOffset = 5 * Resources.tileWidth << 10;

  public static final void moveCameraTo(SceneObject so, SceneObject followed, int x, int y)
  {
    SceneObject anchor = SceneObject.spawn(82, x, y, so.getLayer(), (byte)0);
    Actors.register(anchor);
    int linkSlot = followed.addSlot(6);
    SpriteLink.setLinkTarget(linkSlot, anchor.getPoolIndex());
    SpriteLink.setLinkFlag(linkSlot, 0);
    Actors.sendEvent(so.getPoolIndex(), 236);
  }

	public static final void followTarget(SceneObject so, int offset, short[] args) {
    if (!(so.isHealing())) {
      return;
    }
    int linkSlot = so.getSlot(6);
    if (linkSlot == -1) {
      return;
    }
    SceneObject linked = SceneObject.get(SpriteLink.getLinkTarget(linkSlot));
    int targetSlot = linked.getSlot(8);
    if (targetSlot == -1) {
      return;
    }
    // With no last target, the camera leads the linked object, or falls back to its own index when
    // there is no direction slot 15.
    int target = NearestObjectFinder.getLastTarget(targetSlot);
    if (target == -1) {
      int x = linked.getX();
      int y = linked.getY();
      int dirSlot = so.getSlot(15);
      if (dirSlot == -1) {
        target = linked.getPoolIndex();
      } else {
        // push the camera ahead in the facing direction, clamped to the view bounds
        int dir = DirectionTable.getSavedDir(dirSlot);
        // Degrees near 0 move up and 135..225 move down; 225..315 move left and the rest move
        // right, e.g. dir 270 fails the first two tests and passes dir > 180.
        if (((dir > 315) || (dir < 45)))
        {
          y -= cameraOffset;
          // The integer part (>> 10) is compared with the view bound, and the bound is written
          // back as bound << 10.
          if (y >> 10 < Camera.viewTop) {
            y = Camera.viewTop << 10;
          }

        }
        else if (((dir > 135) && (dir < 225)))
        {
          y += cameraOffset;
          if (y >> 10 > Camera.viewBottom) {
            y = Camera.viewBottom << 10;
          }

        }
        else if (dir > 180) {
          x -= cameraOffset;
          if (x >> 10 < Camera.viewLeft) {
            x = Camera.viewLeft << 10;
          }

        }
        else {
          x += cameraOffset;
          if (x >> 10 > Camera.viewRight) {
            x = Camera.viewRight << 10;
          }

        }

        moveCameraTo(so, linked, x, y);
      }
    }
    if (target != -1) {
      SceneObject targetObject = SceneObject.get(target);
      int targetX = targetObject.getX();
      int targetY = targetObject.getY();
      // A sprite slot adds the sprite's height to targetY, moving the point toward viewBottom.
      int spriteSlot = targetObject.getSlotValue(39);
      if (spriteSlot != -1) {
        targetY += Boot.getHeight(SpriteRenderer.getSpriteId(spriteSlot)) << 10;
      }
      moveCameraTo(so, linked, targetX, targetY);
    }
  }
}
