/**
 * Holds count two-element int pairs, each starting at {0, 0}, plus count + 1 flags and a cyclic
 * marker.
 */
public final class ArrayGroup {

    public int count = 0;
    public int[][] pairs = (int[][]) null;
    public int[][] extra = (int[][]) null;
    public boolean cyclic = false;
    public boolean[] flags = null;

    private ArrayGroup() {
    }

    public ArrayGroup(final int count, final boolean cyclic) {
        this.count = count;
        this.cyclic = cyclic;
        this.pairs = new int[this.count][];
        for (int i = 0; i < this.count; ++i) {
            this.pairs[i] = new int[]{0, 0};
        }
        // Flags gets one more slot than there are pairs.
        this.flags = new boolean[this.count + 1];
    }

}
