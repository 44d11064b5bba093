/**
 * Spatial index that creates and releases decor objects as the camera moves. The constructor
 * splits a region into quadrants recursively until a node is at most eight cells wide, and only
 * the leaves hold entries. insert copies an entry into every leaf its box overlaps. refresh
 * compares each node with the camera view: it creates decor for a leaf's entries when the leaf
 * comes into view and releases it when the leaf leaves. release marks a whole subtree hidden.
 */
public class QuadTreeNode {

    final int capacity = 30;
    public short left;
    public short top;
    public short width;
    public short height;

    short[] entries = null;
    short[] handles = null;

    int count;

    QuadTreeNode[] children = null;
    /**
     * Whether the last refresh found this node in view; a change decides whether decor is created
     * or released.
     */
    boolean visible;


    private QuadTreeNode() { }


    public QuadTreeNode(short left, short top, short width, short height) {
        this.left   = left;
        this.top    = top;
        this.width  = width;
        this.height = height;

        short halfWidth = (short)(width >> 1);
        short halfHeight = (short)(height >> 1);

        // With a cell size of 16, a width of 512 splits to 256 and then 128. 128 is not above the
        // limit, so that node becomes a leaf.
        if (width > Resources.cellSize * 8) {
            children = new QuadTreeNode[4];
            children[0] = new QuadTreeNode(left, top, halfWidth, halfHeight);
            children[1] = new QuadTreeNode((short)(left + halfWidth), top, halfWidth, halfHeight);
            children[2] = new QuadTreeNode(left, (short)(top + halfHeight), halfWidth, halfHeight);
            children[3] = new QuadTreeNode((short)(left + halfWidth), (short)(top + halfHeight), halfWidth, halfHeight);
            entries = null;
            handles = null;
        } else {
            entries = new short[capacity];
            handles = new short[capacity];
            children = null;
        }
        count = 0;
        visible = false;
    }

    /**
     * Sets the handles to -1 without calling SceneObject.releaseDecor, and clears visible so the
     * next refresh that finds the node in view creates decor again.
     */
    void release() {
        int i;

        if (visible) {
            if (entries == null) {
                children[0].release();
                children[1].release();
                children[2].release();
                children[3].release();
            } else {
                for (i = 0; i < count; i++) {
                    handles[i] = -1;
                }
            }
        }
        visible = false;
    }

    void insert(short what, short x, short y, int size) {

        if (entries != null) {
            entries[count] = what;
            count++;
        } else {
            // size packs the width in the high 16 bits and the height in the low 16 bits.
            short w = (short)((size >> 16) & 0xFFFF);
            short h = (short)(size & 0xFFFF);

            short centerX = (short)(left + (width  >> 1));
            short centerY = (short)(top  + (height >> 1));

            // An entry that straddles a centre line goes into each quadrant it overlaps. With
            // centreX 128, x 120 and width 16, it reaches both sides.
            if (y < centerY) {
                if (x < centerX) {
                    children[0].insert(what, x, y, size);
                }
                if (x + w > centerX) {
                    children[1].insert(what, x, y, size);
                }
            }

            if (y + h > centerY) {
                if (x < centerX) {
                    children[2].insert(what, x, y, size);
                }
                if (x + w > centerX) {
                    children[3].insert(what, x, y, size);
                }
            }
        }
    }

    void refresh() {
        int i;
        short viewLeft   = Camera.viewLeft;
        short viewTop    = Camera.viewTop;
        short viewRight  = Camera.viewRight;
        short viewBottom = Camera.viewBottom;

        // On each axis the node either starts inside the view or starts before it and reaches it;
        // touching edges count as in view.
        boolean inView =
                ((left >= viewLeft && viewRight >= left) || (left < viewLeft && left + width >= viewLeft))
                && (
                   (top >= viewTop && viewBottom >= top) || (top < viewTop && top + height >= viewTop)
                );

        // A node that was hidden and is still hidden skips its whole subtree.
        if (!visible && !inView) {
            return;
        } else {
            if (entries == null) {
                children[0].refresh();
                children[1].refresh();
                children[2].refresh();
                children[3].refresh();
            } else if (visible) {
                if (!inView) {
                    for (i = 0; i < count; i++) {
                        if (handles[i] != -1) {
                            SceneObject.releaseDecor(handles[i]);
                            handles[i] = -1;
                        }
                    }
                }
            } else if (inView) {
                for (i = 0; i < count; i++) {
                    // The handles are kept so the decor can be released when the leaf leaves the
                    // view.
                    handles[i] = SceneObject.createDecor(entries[i]);
                }
            }
            visible = inView;
        }
    }
}
