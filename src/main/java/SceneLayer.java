/*
 * A layer takes one of three kinds, set by the constructor used: 1 is a tile map, 2 is a group of
 * scene objects tagged with groupId, and 3 is a set of collision paths. render dispatches on that
 * kind, and kind 0 renders nothing. Tile maps are stored either as one (id, type) byte pair per
 * cell or as runs of such pairs, and only the cells the Camera view covers are drawn. Paths are
 * polylines, optionally closed, whose points are fixed-point values shifted left by 10.
 * resolveCollision sweeps moving bodies against each segment, pushes them out and marks the hit
 * segments in the group's flags, which drawDebug later colours red.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class SceneLayer {
    private int[][][] stepTable = {
        {{0, 0x797166, 4, 0x4F6038, 6, 0x9F9FA3}},
        {{0, 0x797166, 4, 0x4F6038, 6, 0x9F9FA3}},
        {{0, 0x797166, 4, 0x4F6038, 6, 0x9F9FA3}},
        {{0, 0x797166, 4, 0x4F6038, 6, 0x9F9FA3}},
        {{0, 0x797166, 4, 0x4F6038, 6, 0x9F9FA3}}
    };
    /**
     * 0 none, 1 tile map, 2 sprite group, 3 collision paths.
     */
    protected int kind;
    protected boolean visible;
    /**
     * Shared by every layer and set each time a path layer is read. halfSize is the margin
     * isOutside adds around a body's box.
     */
    public static int fixedSize;
    public static int halfSize;
    private static int cachedLeft = -1;
    private static int cachedTop = -1;
    private static int cachedRight = -1;
    private static int cachedBottom = -1;
    public static boolean debugDraw = false;
    private byte pathCount = 0;
    private ArrayGroup[] paths = null;
    /**
     * For sprite-group layers, compared against each object's layer byte.
     */
    private byte groupId = -1;
    private int spriteCount = 0;
    private int gridRows = 0;
    private int gridCols = 0;
    private int cellWidth = 0;
    private int cellHeight = 0;
    /**
     * Number of entries in tileTypes and tileIds: one per cell when encoding is 0, otherwise one
     * per run.
     */
    private int runCount = 0;
    private byte[] tileTypes = null;
    private byte[] tileIds = null;
    private short[] runLengths = null;
    /**
     * Run cursor, set by seekRun and advanced by drawTileMap as cells are consumed.
     */
    private int runIndex = 0;
    private int runRemaining = 0;
    /**
     * 0 means one entry per cell; any other value means run-length entries.
     */
    private byte encoding = 0;

    public SceneLayer() {
        this.kind = 0;
        this.visible = true;
    }

    public int getKind() {
        return this.kind;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean flag) {
        this.visible = flag;
    }

    /**
     * Kinds other than 1 and 3 leave kind at 0 and visible at its default of false, so such a
     * layer never renders.
     */
    public SceneLayer(DataInputStream in, int kind) {
        switch(kind) {
            case 1: {
                this.kind = 1;
                this.visible = true;
                this.readTileMap(in);
                break;
            }
            case 3: {
                this.kind = 3;
                this.visible = true;
                this.readPaths(in);
                // Multiplication binds before the shift. With scale 2 this gives 32 << 10 = 32768,
                // and halfSize is 16384, which is 16 pixels.
                fixedSize = 16 * Resources.scale << 10;
                halfSize = fixedSize >> 1;
                break;
            }
        }
    }

    /**
     * True only when the point lies beyond the rectangle grown by halfSize on every side; a point
     * on that border counts as inside. Example: with halfSize 16384 and left 0, px = -16384 is
     * inside and px = -16385 is outside.
     */
    public boolean isOutside(int[] pt, int left, int right, int top, int bottom) {
        int px = pt[0];
        int py = pt[1];
        if (px >= left - halfSize && px <= right + halfSize && py >= top - halfSize && py <= bottom + halfSize) {
            return false;
        }
        return true;
    }

    /**
     * Returns 1 at the first segment CollisionMath.solveIntersection accepts and 0 otherwise. It
     * does not test the closing segment of cyclic paths and leaves flags untouched.
     */
    public int checkCollision(int[] pos, int[] vel, int[] box) {
        for (int i = 0; i < this.pathCount; ++i) {
            ArrayGroup group = this.paths[i];
            for (int j = 1; j < group.count; ++j) {
                if (!CollisionMath.solveIntersection(group.pairs[j - 1], group.pairs[j], pos, vel, box)) continue;
                return 1;
            }
        }
        return 0;
    }

    /**
     * The box tested is the body position plus rect offsets, with rect read as left, top, right,
     * bottom. A segment is skipped when both endpoints lie outside that box grown by halfSize, or
     * when the sweep misses. At the first hit the segment is flagged, pos is pushed out, and the
     * segments just before and after are swept again and pushed out too. The result is 1, or 2 if
     * a neighbour also hit. The method returns at that first hit, so later paths keep their old
     * flags.
     */
    public int resolveCollision(int[] pos, int[] body, int[] rect, int[] velocity) {
        int[] p0 = new int[2];
        for (int i = 0; i < this.pathCount; ++i) {
            ArrayGroup group = this.paths[i];
            int j;
            for (j = 1; j < group.count; ++j) {
                group.flags[j] = false;
                if (this.isOutside(group.pairs[j - 1], body[0] + rect[0], body[0] + rect[2], body[1] + rect[1], body[1] + rect[3]) && this.isOutside(group.pairs[j], body[0] + rect[0], body[0] + rect[2], body[1] + rect[1], body[1] + rect[3]) || !CollisionMath.sweepSegment(group.pairs[j - 1], group.pairs[j], pos, body, rect, velocity, p0)) continue;
                group.flags[j] = true;
                SceneLayer.pushOut(pos, body, p0, velocity[0]);
                int hits = 1;
                // For the first segment of a cyclic path, the previous segment is the closing one
                // from the last point back to the first.
                if (j > 1) {
                    if (CollisionMath.sweepSegment(group.pairs[j - 2], group.pairs[j - 1], pos, body, rect, velocity, p0)) {
                        SceneLayer.pushOut(pos, body, p0, velocity[0]);
                        hits = 2;
                    }
                } else if (group.cyclic && CollisionMath.sweepSegment(group.pairs[group.count - 1], group.pairs[j - 1], pos, body, rect, velocity, p0)) {
                    SceneLayer.pushOut(pos, body, p0, velocity[0]);
                    hits = 2;
                }
                if (j < group.count - 1) {
                    if (CollisionMath.sweepSegment(group.pairs[j], group.pairs[j + 1], pos, body, rect, velocity, p0)) {
                        SceneLayer.pushOut(pos, body, p0, velocity[0]);
                        hits = 2;
                    }
                } else if (group.cyclic && CollisionMath.sweepSegment(group.pairs[j], group.pairs[0], pos, body, rect, velocity, p0)) {
                    SceneLayer.pushOut(pos, body, p0, velocity[0]);
                    hits = 2;
                }
                return hits;
            }
            // Here j equals group.count, so flags[j] is the slot of the closing segment.
            if (!group.cyclic) continue;
            // closing segment from the last point back to the first
            group.flags[j] = false;
            if (this.isOutside(group.pairs[j - 1], body[0] + rect[0], body[0] + rect[2], body[1] + rect[1], body[1] + rect[3]) && this.isOutside(group.pairs[0], body[0] + rect[0], body[0] + rect[2], body[1] + rect[1], body[1] + rect[3]) || !CollisionMath.sweepSegment(group.pairs[j - 1], group.pairs[0], pos, body, rect, velocity, p0)) continue;
            group.flags[j] = true;
            SceneLayer.pushOut(pos, body, p0, velocity[0]);
            int hits = 1;
            // The closing segment's neighbours are the path's last open segment and its first
            // segment.
            if (CollisionMath.sweepSegment(group.pairs[j - 2], group.pairs[j - 1], pos, body, rect, velocity, p0)) {
                SceneLayer.pushOut(pos, body, p0, velocity[0]);
                hits = 2;
            }
            if (CollisionMath.sweepSegment(group.pairs[0], group.pairs[1], pos, body, rect, velocity, p0)) {
                SceneLayer.pushOut(pos, body, p0, velocity[0]);
                hits = 2;
            }
            return hits;
        }
        return 0;
    }

    /**
     * Called as pushOut(pos, body, p0, velocity[0]). It interpolates from the first array toward
     * the second by (frac - 128) / 1024 and takes that point's offset from the second array. It
     * then moves the second array along the third by that offset's dot product with it, shifted
     * right by 10. Example: frac 1152 gives a factor of 1024, the point equals pos, the offset is
     * zero and nothing moves.
     */
    public static void pushOut(int[] p0, int[] pos, int[] normal, int frac) {
        frac -= 128;
        int[] tmp = new int[]{p0[0] + ((pos[0] - p0[0]) * frac >> 10) - pos[0], p0[1] + ((pos[1] - p0[1]) * frac >> 10) - pos[1]};
        int dist = FixedMath.dot(tmp, normal);
        pos[0] = pos[0] + (normal[0] * dist >> 10);
        pos[1] = pos[1] + (normal[1] * dist >> 10);
    }

    /**
     * Runs only when both Game.cursorVisible and debugDraw are set. Points are turned into pixels
     * by shifting right 10 and subtracting the camera's top-left corner. Each vertex gets a 4x4
     * box, and each segment gets a line plus a perpendicular tick; segments flagged by the last
     * resolveCollision are red, the rest blue.
     */
    public void drawDebug() {
        if (Game.cursorVisible && debugDraw) {
            Screen.setColor(0, 0, 255);
            int px = 0;
            int py = 0;
            int npx = 0;
            int npy = 0;
            int prevX = 0;
            int prevY = 0;
            for (int i = 0; i < this.pathCount; ++i) {
                int j;
                for (j = 0; j < this.paths[i].count; ++j) {
                    px = this.paths[i].pairs[j][0] >> 10;
                    py = this.paths[i].pairs[j][1] >> 10;
                    npx = px - Camera.viewLeft;
                    npy = py - Camera.viewTop;
                    if (j > 0) {
                        if (this.paths[i].flags[j]) {
                            Screen.setColor(255, 0, 0);
                        }
                        Screen.drawLine(prevX, prevY, npx, npy);
                        if (this.paths[i].flags[j]) {
                            Screen.setColor(0, 0, 255);
                        }
                        SceneLayer.drawArrow(npx, npy, prevX, prevY);
                    }
                    Screen.drawRect(npx - 2, npy - 2, 4, 4);
                    prevX = npx;
                    prevY = npy;
                }
                if (!this.paths[i].cyclic) continue;
                // After the inner loop j equals count, so the closing segment uses the flag slot
                // resolveCollision set for it.
                px = this.paths[i].pairs[0][0] >> 10;
                py = this.paths[i].pairs[0][1] >> 10;
                npx = px - Camera.viewLeft;
                npy = py - Camera.viewTop;
                if (this.paths[i].flags[j]) {
                    Screen.setColor(255, 0, 0);
                }
                Screen.drawLine(prevX, prevY, npx, npy);
                if (this.paths[i].flags[j]) {
                    Screen.setColor(0, 0, 255);
                }
                SceneLayer.drawArrow(npx, npy, prevX, prevY);
            }
        }
    }

    // draws a short normal tick from the middle of the segment
    private static final void drawArrow(int px, int py, int npx, int npy) {
        // The tick length is arrowLen scaled by the normalized vector shifted right 10, so a unit
        // length of 1024 gives 10 pixels.
        int arrowLen = 10;
        int[] np = new int[2];
        // Midpoint of the segment, where the tick starts.
        int[] p = new int[]{npx + (px - npx >> 1), npy + (py - npy >> 1)};
        // Rotating (dx, dy) to (-dy, dx) gives the segment's perpendicular.
        np[0] = -(py - npy);
        np[1] = px - npx;
        FixedMath.normalize(np, np);
        np[0] = np[0] * arrowLen >> 10;
        np[1] = np[1] * arrowLen >> 10;
        Screen.drawLine(p[0], p[1], p[0] + np[0], p[1] + np[1]);
    }

    /**
     * Stream layout: a path-count byte, then for each path an int point count, a closed flag, and
     * that many pairs of shorts, each shifted into fixed point.
     */
    protected void readPaths(DataInputStream in) {
        try {
            this.pathCount = in.readByte();
            this.paths = new ArrayGroup[this.pathCount];
            int i = 0;
            int j = 0;
            ArrayGroup group = null;
            for (i = 0; i < this.pathCount; ++i) {
                j = in.readInt();
                boolean cyc = in.readBoolean();
                group = new ArrayGroup(j, cyc);
                for (j = 0; j < group.count; ++j) {
                    group.pairs[j][0] = in.readShort() << 10;
                    group.pairs[j][1] = in.readShort() << 10;
                }
                this.paths[i] = group;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Only the paths read whole are kept.
            while (this.pathCount > 0 && this.paths[this.pathCount - 1] == null) {
                --this.pathCount;
            }
        }
    }

    /**
     * Sprite-group layer; its objects are spawned by readSprites.
     */
    public SceneLayer(byte layer) {
        this.groupId = layer;
        this.kind = 2;
        this.visible = true;
    }

    /**
     * Applies the flag to every pooled object whose layer byte equals groupId, then records it on
     * this layer.
     */
    public void setGroupVisible(boolean flag) {
        for (int i = 0; i < SceneObject.getPoolSize(); ++i) {
            SceneObject sprite = SceneObject.get(i);
            if (sprite.getLayer() != this.groupId) continue;
            sprite.setVisible(flag);
        }
        this.visible = flag;
    }

    // Draws the decorations of this sprite group.
    public void updateEmpty() {
        for (int i = 0; i < SceneObject.decorPool.length; ++i) {
            Projectile decor = SceneObject.decorPool[i];
            if (decor != null && decor.getLayer() == this.groupId) {
                decor.tick();
            }
        }
    }

    /**
     * Each record is 11 bytes: x, y and id shorts, a priority byte, a name byte, a size short and
     * a final byte d. Ids 135 and 136 are queued through SceneObject.queueEvent instead of being
     * spawned. Other negative ids are dropped and taken off spriteCount. Nonnegative ids are
     * spawned at the position.
     */
    public void readSprites(DataInputStream in) {
        try {
            AnimationPlayer sfs = new AnimationPlayer();
            int total = in.readInt();
            this.spriteCount = total;
            short syncId = 0;
            int posX = -1;
            int posY = -1;
            byte name = -1;
            short size = -1;
            byte priority = 0;
            for (int i = 0; i < total; ++i) {
                posX = in.readShort() << 10;
                posY = in.readShort() << 10;
                syncId = in.readShort();
                priority = in.readByte();
                name = in.readByte();
                size = in.readShort();
                byte d = in.readByte();
                if (syncId > -1 && syncId != 135 && syncId != 136) {
                    SceneObject r = SceneObject.spawn(syncId, posX, posY, this.groupId, d);
                    int index = TableData.getTag(syncId);
                    TableData.getSize(index);
                    short seq = size;
                    byte archetype = priority;
                    byte frame = name;
                    // A value of -1 in any of size, priority or name means no animation data.
                    // Otherwise the object's layer byte is replaced by the priority value, and its
                    // hit size on each axis is the larger magnitude of the two measured bounds on
                    // that axis. Example: bounds -12 and 8 give 12.
                    if (seq != -1 && archetype != -1 && frame != -1) {
                        if (archetype >= 255) {
                            throw new RuntimeException("Too many archetypes in sprite-glu. Should be less then 255.");
                        }
                        r.setLayer((byte)archetype);
                        if (archetype != 0) {
                            r.index = size;
                        }
                        sfs.setSource(archetype, frame);
                        sfs.setSequence(seq);
                        sfs.measureBounds();
                        r.hitWidth = (short)Math.max(Math.abs(sfs.bounds[0]), Math.abs(sfs.bounds[2]));
                        r.hitHeight = (short)Math.max(Math.abs(sfs.bounds[1]), Math.abs(sfs.bounds[3]));
                    }
                    continue;
                }
                if (syncId != 135 && syncId != 136) {
                    --this.spriteCount;
                    continue;
                }
                sfs.setSource(priority, name);
                sfs.setSequence(size);
                sfs.measureBounds();
                // Negative offsets are clamped to 0 and packed as (dx << 16) + dy, so dx 3 and dy
                // 5 give 196613. The next argument packs GameMap.typeTwoCount, groupId and d into
                // the high, middle and low bits.
                short dx = (short)sfs.bounds[4];
                short dy = (short)sfs.bounds[5];
                if (dx < 0) {
                    dx = 0;
                }
                if (dy < 0) {
                    dy = 0;
                }
                SceneObject.queueEvent(priority, name, size, posX, posY, (dx << 16) + dy, ((GameMap.typeTwoCount << 16) + (this.groupId << 8) + d), syncId, sfs.bounds[0], sfs.bounds[1]);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as kind 1 of the two-argument constructor.
     */
    public SceneLayer(DataInputStream in) {
        this.kind = 1;
        this.visible = true;
        this.readTileMap(in);
    }

    public void setVisibleOnly(boolean flag) {
        this.visible = flag;
    }

    /**
     * The drawn cell range reaches one cell past the view on each side and is clipped to the grid.
     * Example: viewLeft 50 and cellWidth 16 give startCol max(0, 3 - 1) = 2 and px = -(50 % 16 +
     * 16) = -18, which is world x 32 minus 50. npx carries the vertical screen offset.
     */
    public void drawTileMap() {
        int start;
        int i;
        short col;
        int startY;
        int startCol = cachedLeft == Camera.viewLeft ? Camera.viewLeft : Math.max(0, Camera.viewLeft / this.cellWidth - 1);
        startY = cachedTop == Camera.viewTop ? Camera.viewTop : Math.max(0, Camera.viewTop / this.cellHeight - 1);
        int endCol = cachedRight == Camera.viewRight ? Camera.viewRight : Math.min(Camera.viewRight / this.cellWidth + 1, this.gridCols);
        int endRow = cachedBottom == Camera.viewBottom ? Camera.viewBottom : Math.min(Camera.viewBottom / this.cellHeight + 1, this.gridRows);
        short npx = startY > 0 ? (short)(-(Camera.viewTop % this.cellHeight + this.cellHeight)) : (short)(-Camera.viewTop);
        short px = startCol > 0 ? (short)(-(Camera.viewLeft % this.cellWidth + this.cellWidth)) : (short)(-Camera.viewLeft);
        if (this.encoding == 0) {
            // Row-major index of the first visible cell.
            start = startY * this.gridCols + startCol;
            i = startY;
            while (i < endRow) {
                col = px;
                int j = startCol;
                while (j < endCol) {
                    if (this.tileTypes[start] != -1 && this.tileIds[start] != -1) {
                        Resources.drawTile(col, npx, this.tileIds[start], this.tileTypes[start]);
                    }
                    ++start;
                    ++j;
                    col += this.cellWidth;
                }
                // Skips the columns outside the view to reach the next row's startCol.
                start += this.gridCols - (endCol - startCol);
                ++i;
                npx += this.cellHeight;
            }
        } else {
            // run-length encoded map: each entry covers runLengths[n] consecutive cells
            i = startY;
            while (i < endRow) {
                col = px;
                // Each row starts at a new cell index, so the run cursor is found again for every
                // row.
                this.seekRun(startCol, i);
                int j = startCol;
                while (j < endCol) {
                    // The current run is used up, so the cursor moves to the next run and takes
                    // its length.
                    if (this.runRemaining < 1) {
                        this.runRemaining = this.runLengths[++this.runIndex];
                    }
                    if (this.tileTypes[this.runIndex] != -1 && this.tileIds[this.runIndex] != -1) {
                        Resources.drawTile(col, npx, this.tileIds[this.runIndex], this.tileTypes[this.runIndex]);
                    }
                    --this.runRemaining;
                    ++j;
                    col += this.cellWidth;
                }
                ++i;
                npx += this.cellHeight;
            }
        }
    }

    /**
     * Adds run lengths until the total passes the target cell. runRemaining then counts the cells
     * left in that run, target included. Example: runs 5, 3, 4 and target 6 give runIndex 1 and
     * runRemaining 2. A target past the last run leaves the cursor unchanged.
     */
    private void seekRun(int col, int row) {
        int target = row * this.gridCols + col;
        int acc = 0;
        for (int i = 0; i < this.runCount; ++i) {
            acc += this.runLengths[i];
            if (acc <= target) continue;
            this.runRemaining = acc - target;
            this.runIndex = i;
            break;
        }
    }

    /**
     * Layout: cellWidth, cellHeight, gridCols and gridRows as ints, then an encoding byte. Flat
     * maps hold gridRows * gridCols row-major (id, type) byte pairs. Run-length maps hold an int
     * count, then (id, type, length short) entries.
     */
    protected void readTileMap(DataInputStream in) {
        try {
            this.cellWidth = in.readInt();
            this.cellHeight = in.readInt();
            this.gridCols = in.readInt();
            this.gridRows = in.readInt();
            this.encoding = in.readByte();
            this.runCount = 0;
            if (this.encoding == 0) {
                this.runCount = this.gridRows * this.gridCols;
                this.tileTypes = new byte[this.runCount];
                this.tileIds = new byte[this.runCount];
                for (int i = 0; i < this.runCount; ++i) {
                    this.tileIds[i] = in.readByte();
                    this.tileTypes[i] = in.readByte();
                }
            } else {
                this.runCount = in.readInt();
                this.runLengths = new short[this.runCount];
                this.tileTypes = new byte[this.runCount];
                this.tileIds = new byte[this.runCount];
                for (int i = 0; i < this.runCount; ++i) {
                    this.tileIds[i] = in.readByte();
                    this.tileTypes[i] = in.readByte();
                    this.runLengths[i] = in.readShort();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // A tile map that was not read whole is not drawn.
            this.kind = 0;
        }
    }

    /**
     * The visible flag is not checked here; kind 3 draws only its debug outlines.
     */
    public void render() {
        switch(this.kind) {
            case 1: {
                this.drawTileMap();
                break;
            }
            case 2: {
                this.updateEmpty();
                break;
            }
            case 3: {
                this.drawDebug();
            }
        }
    }
}
