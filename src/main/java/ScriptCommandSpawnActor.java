/**
 * Script command that spawns an object of a scripted type at the running object's position,
 * chooses its map layer by mode, and registers it with Actors. When it can, it also aims the new
 * object at the spawner's last nearest target.
 */
final class ScriptCommandSpawnActor {
    public static final void notifyEvent(int code, SceneObject obj) {
        // Only type 85 sends event 249 to the target.
        if (code == 85) {
            Actors.sendEvent(obj.getPoolIndex(), 249);
        }
    }

    /**
     * Picks a visible map layer of kind 2 that is not the first or last visible layer and not the
     * type-23 actor's layer. Without a match it returns the first visible layer.
     */
    public static final byte findSpawnSide() {
        byte first = GameMap.findFirstVisible(2);
        byte last = GameMap.findLastVisible(2);
        byte avoidSide;
        int actorSlot = Actors.findByType(23, false);
        if (actorSlot == -1) {
            avoidSide = first;
        } else {
            avoidSide = SceneObject.get(Actors.getObjectIndex(actorSlot)).getLayer();
        }
        for (byte k = 0; k < GameMap.objects.length; k = (byte) (k + 1)) {
            if (k != avoidSide && k != first && k != last && GameMap.objects[k].isVisible() && GameMap.objects[k].getKind() == 2) {
                return k;
            }
        }
        return first;
    }

    public static final void execute(SceneObject obj, int slotIndex, short[] slots) {
        short type = slots[slotIndex];
        slotIndex++;
        short alignMode = slots[slotIndex];
        slotIndex++;
        int x = obj.getX();
        int y = obj.getY();
        int slotValue = obj.getSlotValue(39);
        // When slot 39's sprite has a hit rectangle with key 2, the spawn point moves by that
        // rectangle's offset shifted left by 10, so a Boot.x of 3 adds 3072.
        if (slotValue != -1 && Boot.findHitRect(2, SpriteRenderer.getSpriteId(slotValue))) {
            x += (Boot.x << 10);
            y += (Boot.y << 10);
        }
        byte side;
        // Mode 0 and unknown values use the first visible layer, 1 uses findSpawnSide, 2 uses the
        // last visible layer, and 3 uses the spawner's own layer.
        switch (alignMode) {
            case 0:
                side = GameMap.findFirstVisible(2);
                break;
            case 1:
                side = findSpawnSide();
                break;
            case 2:
                side = GameMap.findLastVisible(2);
                break;
            case 3:
                side = obj.getLayer();
                break;
            default:
                side = GameMap.findFirstVisible(2);
                break;
        }
        SceneObject spawned = SceneObject.spawn(type, x, y, side, (byte) 0);
        Actors.register(spawned);
        // Aiming needs slot 22 on the spawned object and a last target from the spawner's slot 8.
        int slot22 = spawned.getSlot(22);
        if (slot22 != -1) {
            int slot8 = obj.getSlot(8);
            if (slot8 != -1) {
                int targetIndex = NearestObjectFinder.getLastTarget(slot8);
                if (targetIndex != -1) {
                    SceneObject target = SceneObject.get(targetIndex);
                    notifyEvent(type, target);
                    int[] delta = new int[2];
                    int[] unit = new int[2];
                    delta[0] = x - target.getX();
                    delta[1] = y - target.getY();
                    unit[0] = 0;
                    unit[1] = 1024;
                    // The angle is measured against the unit vector (0, 1024). For positive x
                    // offsets it becomes 360 minus that value, so the two sides of the vertical
                    // axis get distinct angles.
                    int angle = (delta[0] > 0) ? (360 - FixedMath.angleBetween(delta, unit)) : FixedMath.angleBetween(delta, unit);
                    Movement.setupTarget(slot22, spawned, target.getX(), target.getY(), angle);
                    int slot15 = spawned.getSlot(15);
                    if (slot15 != -1) {
                        DirectionTable.moveActor(spawned, slot15, angle);
                    }
                }
            }
        }
    }
}
