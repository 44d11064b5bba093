/**
 * Behaviour type 19: the object's life. Cells: +1 life, +2 the event sent when it runs out (an
 * operand, 125 is added), +3 to +5 unused parameters, +6 the maximum, which the first value sets.
 */
final class StateApplyBehavior {
    public static final int typeId = SceneObject.BASE_SIZE;

    public static final void enter(SceneObject obj, int base) {
        // Whatever life holds when enter runs becomes the maximum, so the first value must be in
        // cell +1 before enter.
        SceneObject.flags[base + 6] = getValue(base);
    }

    public static final void apply(SceneObject obj, int base, int dt) {
    }

    public static final void exit(SceneObject obj, int base) {
    }

    /**
     * Takes amount off the life, kept within 0 and the maximum; flag is 1 for a hit and 0 for an
     * item's effect. Running out sends the object its event once.
     */
    public static final void apply(SceneObject obj, int base, int amount, int flag) {
        int before = getValue(base);
        // With maximum 5: life 5 hit by 2 leaves 3, an amount of -10 heals only to 5, and a hit of
        // 7 stops at 0.
        int life = Math.max(0, Math.min(getMaxValue(base), before - amount));
        SceneObject.flags[base + 1] = life;
        // The before > 0 test sends the event only on the step that empties the life; hits at 0
        // send nothing. Operand 9 gives event 134.
        if (life == 0 && before > 0) {
            Actors.sendEvent(obj.getPoolIndex(), SceneObject.flags[base + 2] + 125);
        }
    }

    public static final int getValue(int base) {
        return SceneObject.flags[base + 1];
    }

    public static final int getMaxValue(int base) {
        return SceneObject.flags[base + 6];
    }
}
