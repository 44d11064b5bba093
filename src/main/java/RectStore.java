/**
 * Fixed pool of seven rectangles held in parallel arrays and addressed by integer ids. init must
 * run first: it allocates the arrays and restarts ids at 0. allocate then hands out ids in
 * increasing order. The other methods read or change one rectangle by id, and copyRect copies all
 * four values from one id to another.
 */
public class RectStore {
    public static int nextId;
    public static int[] xs;
    public static int[] ys;
    public static int[] widths;
    public static int[] heights;

    public static final void init() {
        xs = new int[7];
        ys = new int[7];
        widths = new int[7];
        heights = new int[7];
        nextId = 0;
    }

    /**
     * Ids are not reused until init runs again.
     */
    public static final int allocate() {
        int id = nextId;
        nextId++;
        return id;
    }

    public static final void setRect(int id, int x, int y, int width, int height) {
        xs[id] = x;
        ys[id] = y;
        widths[id] = width;
        heights[id] = height;
    }

    public static final void copyRect(int srcId, int dstId) {
        xs[dstId] = xs[srcId];
        ys[dstId] = ys[srcId];
        widths[dstId] = widths[srcId];
        heights[dstId] = heights[srcId];
    }

    /**
     * Grows the rectangle by inflate on every side: (10, 10, 20, 20) with 2 becomes (8, 8, 24,
     * 24). A negative value shrinks it.
     */
    public static final void inflateRect(int id, int inflate) {
        xs[id] -= inflate;
        ys[id] -= inflate;
        widths[id] += inflate * 2;
        heights[id] += inflate * 2;
    }

    public static final int getX(int id) {
        return xs[id];
    }

    public static final int getY(int id) {
        return ys[id];
    }

    public static final int getWidth(int id) {
        return widths[id];
    }

    public static final int getHeight(int id) {
        return heights[id];
    }

    public static final void setX(int id, int x) {
        xs[id] = x;
    }

    public static final void setY(int id, int y) {
        ys[id] = y;
    }

    public static final void setWidth(int id, int width) {
        widths[id] = width;
    }

    public static final void setHeight(int id, int height) {
        heights[id] = height;
    }

    public static final void moveX(int id, int delta) {
        xs[id] += delta;
    }

    public static final void moveY(int id, int delta) {
        ys[id] += delta;
    }

    public static final void growWidth(int id, int delta) {
        widths[id] += delta;
    }

    public static final void growHeight(int id, int delta) {
        heights[id] += delta;
    }
}
