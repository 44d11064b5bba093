/**
 * Behaviour type 12: a second attachment, filled by ActionSpawnObject with Attachment's layout
 * (+1 flag A, +2 offset X, +3 offset Y, +4 flag B, +5 target). It keeps the object at its offset
 * from the target, as Attachment does for type 11.
 */
final class ApplyBehavior {
    public static final int typeId = SceneObject.BASE_SIZE;

    public static final void apply(SceneObject obj, int base, int ignore) {
        Attachment.apply(obj, base, ignore);
    }

    public static final void enter(SceneObject obj, int base) {
    }

    public static final void exit(SceneObject obj, int base) {
        // Entering does nothing, so leaving hands the slot to Attachment.reset to undo what apply
        // kept up.
        Attachment.reset(obj, base);
    }
}
