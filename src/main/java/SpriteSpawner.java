/**
 * Spawns a child at a tile offset from the spawner, sets its lock, copies the spawner's layer and
 * registers it. The child's actor object index goes into the spawner's slot 27, if present. With
 * attach set, the child gets attachment slot 11 pointing at the spawner with the same offset. With
 * link also set, the spawner gets link slot 6 to the child, and both flags become 1.
 */
final class SpriteSpawner
{
  public static final void notifyEvent(SceneObject so, int objectIndex)
  {
    int slot = so.getSlot(27);
    if (slot != -1)
    	ItemSlots.setCharges(slot, objectIndex);
  }

  public static final SceneObject spawn(SceneObject spawner, int kind, int dx, int dy, int locked)
  {
    SceneObject spawned = SceneObject.spawn(kind, spawner.getX() + dx, spawner.getY() + dy, spawner.getLayer(), (byte)0);
    spawned.setLocked(locked == 1);
    spawned.layer = spawner.layer;
    notifyEvent(spawner, Actors.getObjectIndex(Actors.register(spawned)));
    return spawned;
  }

  public static final void executeSpawn(SceneObject so, int offset, short[] args)
  {
    short kind = args[offset];
			offset += 1;
    short tileX = args[offset];
			offset += 1;
    short tileY = args[offset];
			offset += 1;
    short locked = args[offset];
			offset += 1;
    short attach = args[offset];
			offset += 1;
    short link = args[offset];
			offset += 1;
    short flagB = args[offset];
			offset += 1;
    // E.g. tileX 2 with tileWidth 16 gives dx 32, used both for spawning and as the attachment
    // offset.
    int dx = tileX * Resources.tileWidth;
    int dy = tileY * Resources.tileHeight;
    SceneObject spawned = spawn(so, kind, dx, dy, locked);
    int attachSlot;
    if (attach == 1) {
      // A child with a lower pool index than its spawner gets its dirty flag from
      // Camera.keepInViewDefault.
      if (spawned.poolIndex < so.poolIndex) {
        spawned.setDirty(Camera.keepInViewDefault(spawned, false));
      }
      // attach the spawned object to its spawner at the given offset
      attachSlot = spawned.addSlot(11);
      Attachment.setOffsetX(attachSlot, dx);
      Attachment.setOffsetY(attachSlot, dy);
      Attachment.setFlagB(attachSlot, flagB);
      Attachment.setFlagA(attachSlot, 0);
      Attachment.setTarget(attachSlot, so.getPoolIndex());
      if (link == 1) {
        int linkSlot = so.addSlot(6);
        SpriteLink.setLinkTarget(linkSlot, spawned.getPoolIndex());
        Attachment.setFlagA(attachSlot, 1);
        SpriteLink.setLinkFlag(linkSlot, 1);
      }
    }
  }
}
