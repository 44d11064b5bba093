/**
 * Reads four script arguments: an event, an ancestor kind, and horizontal and vertical ranges in
 * tiles. For every other pooled object whose kind descends from that kind, it measures this
 * object's y minus that object's y, and if the result exceeds the vertical range it sends event
 * plus 125 to that object's actor.
 */
final class AreaEffect {

    public static final void applyAreaDamage(SceneObject so, int accumStart, short[] slotArgs) {
        short event = slotArgs[accumStart];
        ++accumStart;
        short kind = slotArgs[accumStart];
        ++accumStart;
        int rangeX = slotArgs[accumStart] * Resources.tileWidth;
        ++accumStart;
        int rangeY = slotArgs[accumStart] * Resources.tileHeight;
        ++accumStart;
        SceneObject go;
        // Only the vertical distance is tested.
        int y = so.getY();

        for (int i = 0; i < SceneObject.poolSize; ++i) {
            if (i != so.poolIndex) {
                go = SceneObject.get(i);
                short gkind = go.kind;
                // Objects whose kind is -1 are skipped before the ancestry lookup.
                if (gkind != -1 && TableData.isAncestor(gkind, kind)) {
                    int dy = y - go.getY();
                    if (dy > rangeY) {
                        Actors.sendEventTo(Actors.findActor(i), event + 125);
                    }
                }

            }
        }

    }
}
