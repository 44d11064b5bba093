/**
 * A positive second operand increments obj.index; otherwise index is set to the first operand.
 */
final class Counter {
    public static final void countLoop(SceneObject obj, int pc, short[] code) {
        short reset = code[pc++];
        short condition = code[pc++];
        if(condition > 0) {
            obj.index++;
        }
        else {
            obj.index = reset;
        }
    }
}
