/**
 * Counts the active objects among the first activeCount pooled ones whose kind descends from the
 * given kind. If the count is greater than the threshold, it broadcasts event plus 125; for
 * example, a threshold of 2 needs three such objects.
 */
final class ProximityCounter {

    public static final void countNearby(SceneObject so, int argIndex, short[] args) {
        short kind = args[argIndex];
        ++argIndex;
        short threshold = args[argIndex];
        ++argIndex;
        short eventIndex = args[argIndex];
        ++argIndex;
        int count = 0;

        for (int i = 0; i < SceneObject.activeCount; ++i) {
            SceneObject go = SceneObject.get(i);
            if (go.isActive() && TableData.isAncestor(go.kind, kind)) {
                ++count;
            }
        }

        if (count > threshold) {
            Actors.broadcastEvent(eventIndex + 125, 5, -1);
        }

    }

}
