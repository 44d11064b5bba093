/**
 * Fixed-point collision helpers; times and parameters use 1024 as 1.0. The static scratch arrays
 * are shared, so calls must not overlap.
 */
public final class CollisionMath {

    private static int[] edgeDir = new int[2];
    private static int[] pointOffset = new int[2];

    public static int[] tmpStart = new int[2];
    public static int[] tmpEnd = new int[2];
    public static int[] tmpDelta = new int[2];
    public static int[] maxT = new int[2];

    /**
     * Test whether two axis-aligned rectangles (stored as [x1, y1, x2, y2])
     * overlap when offset by their respective positions.
     */
    public static final boolean rectsOverlap(int[] boxA, int[] posA, int[] boxB, int[] posB) {
        // Boxes are [x1, y1, x2, y2] offsets from a position; edges that touch count as overlap on
        // each axis.
        return ((posA[0] + boxA[0] >= posB[0] + boxB[0])
                && posB[0] + boxB[2] >= posA[0] + boxA[0]
                || (posA[0] + boxA[0] < posB[0] + boxB[0])
                && posA[0] + boxA[2] >= posB[0] + boxB[0])
                && ((posA[1] + boxA[1] >= posB[1] + boxB[1])
                && posB[1] + boxB[3] >= posA[1] + boxA[1]
                || (posA[1] + boxA[1] < posB[1] + boxB[1])
                && posA[1] + boxA[3] >= posB[1] + boxB[1]) ? true : false;
    }

    /**
     * Check whether a point lies inside an axis-aligned rectangle.
     */
    public static final boolean pointInRect(int[] rect, int[] pos, int[] point) {
        // Bounds are inclusive on all four edges.
        if (point[0] >= pos[0] + rect[0] && point[0] <= pos[0] + rect[2] && point[1] >= pos[1] + rect[1] && point[1] <= pos[1] + rect[3]) {
            return true;
        }
        return false;
    }

    /**
     * Compute the time (0~1024) at which a point moving from start to end first enters a box.
     * Returns Integer.MAX_VALUE if no collision occurs.
     */
    public static final int sweepTime(int[] start, int[] end, int[] pos, int[] box, int[] result) {
        // Start from the full interval 0 to 1024 and let each axis narrow it.
        result[0] = 0;
        result[1] = 1024;

        if (!clipRange(pos[0] + box[0], pos[0] + box[2], start[0], end[0], result)) {
            return Integer.MAX_VALUE;
        }

        if (!clipRange(pos[1] + box[1], pos[1] + box[3], start[1], end[1], result)) {
            return Integer.MAX_VALUE;
        }

        return result[0];
    }

    /**
     * Compute the closest point on a line segment to a given point.
     * Result is clamped to the segment endpoints.
     */
    public static final void closestPoint(int[] segment, int[] point, int[] out) {
        edgeDir[0] = segment[2] - segment[0];
        edgeDir[1] = segment[3] - segment[1];

        pointOffset[0] = point[0] - segment[0];
        pointOffset[1] = point[1] - segment[1];

        // Long products keep large coordinates from overflowing the 32-bit projection.
        long proj = FixedMath.dotLong(pointOffset, edgeDir);

        // Projection at or before the start clamps to the first endpoint; at or past the squared
        // length, to the second.
        if (proj <= 0L) {
            out[0] = segment[0];
            out[1] = segment[1];
            return;
        }

        long lenSq = FixedMath.dotLong(edgeDir, edgeDir);

        if (proj >= lenSq) {
            out[0] = segment[2];
            out[1] = segment[3];
            return;
        }

        // Example: proj 50, lenSq 100 gives t = 512, the midpoint.
        int t = (int) ((proj << 10) / lenSq);

        out[0] = segment[0] + ((segment[2] - segment[0]) * t >> 10);
        out[1] = segment[1] + ((segment[3] - segment[1]) * t >> 10);
    }

    /**
     * Find the intersection of two line segments.
     * Writes the intersection parameters (0~1024) to 'result' and returns true if they intersect.
     */
    public static final boolean solveIntersection(int[] q0, int[] q1, int[] p0, int[] p1, int[] result) {
        result[0] = Integer.MAX_VALUE;
        result[1] = Integer.MAX_VALUE;

        FixedMath.lineIntersect(result, p0, p1, q0, q1);

        // Any parameter outside 0 to 1024 means the crossing lies beyond a segment end, so both
        // results are zeroed.
        if (result[0] < 0 || result[0] > 1024 || result[1] < 0 || result[1] > 1024) {
            result[0] = 0;
            result[1] = 0;
            return false;
        }

        return true;
    }

    /**
     * Sweep an AABB along a movement vector and check for collisions with a line segment.
     * Writes the hit time (0~1024) to resultT and the segment normal to normal.
     */
    public static final boolean sweepSegment(
            int[] seg0, int[] seg1, int[] start, int[] end,
            int[] offsets, int[] resultT, int[] normal) {

        boolean found = false;

        // No collisions are reported while the engine is loading.
        if (Config.loading) {
            return false;
        }

        tmpStart[0] = start[0];
        tmpStart[1] = start[1];
        tmpEnd[0] = end[0];
        tmpEnd[1] = end[1];

        // The normal is the segment direction turned 90 degrees; the normalized result is written
        // to normal even when false is returned.
        normal[0] = -(seg1[1] - seg0[1]);
        normal[1] = seg1[0] - seg0[0];
        FixedMath.normalize(normal, normal);

        tmpDelta[0] = end[0] - start[0];
        tmpDelta[1] = end[1] - start[1];

        int len = FixedMath.length(tmpDelta);

        // A zero-length move cannot cross anything.
        if (len == 0) {
            return false;
        }

        int dot = FixedMath.dot(tmpDelta, normal);

        // Movement with the normal, from the back side, is ignored so the segment only blocks from
        // one side.
        if ((dot << 10) / len > 0) {
            return false;
        }

        int hitTime = Integer.MAX_VALUE;
        // Allocated on every call.
        int hitResult[] = new int[2];

        // test top and bottom edges
        for (int yi = 1; yi < 4; yi += 2) {
            tmpStart[1] = start[1] + offsets[yi];
            tmpEnd[1] = end[1] + offsets[yi];

            // test left and right edges
            for (int xi = 0; xi < 4; xi += 2) {
                tmpStart[0] = start[0] + offsets[xi];
                tmpEnd[0] = end[0] + offsets[xi];

                hitResult[1] = Integer.MAX_VALUE;
                hitResult[0] = Integer.MAX_VALUE;

                FixedMath.lineIntersect(hitResult, tmpStart, tmpEnd, seg0, seg1);

                if (hitResult[0] < 0 || hitResult[0] > 1024 || hitResult[1] < 0 || hitResult[1] > 1024) {
                    continue;
                }

                // The earliest corner hit wins; resultT is left untouched when nothing hits.
                if (hitResult[0] < hitTime) {
                    hitTime = hitResult[0];
                }

                found = true;
            }
        }

        if (found) {
            resultT[0] = hitTime;
        }

        return found;
    }

    /**
     * Sweep two AABBs and compute the time range of overlap.
     * Writes enter/exit times to 'range' and separate axis times to 'entryTimes'.
     * Returns true if the boxes will overlap at some point.
     */
    public static final boolean sweepBox(
            int[] range, int[] entryTimes,
            int[] boxA, int[] startA, int[] endA,
            int[] boxB, int[] startB, int[] endB) {

        // Motion of B relative to A, so A can be treated as standing still.
        tmpDelta[0] = (endB[0] - startB[0]) - (endA[0] - startA[0]);
        tmpDelta[1] = (endB[1] - startB[1]) - (endA[1] - startA[1]);

        // MIN_VALUE marks an axis with no entry time and MAX_VALUE one with no exit time.
        entryTimes[1] = Integer.MIN_VALUE;
        entryTimes[0] = Integer.MIN_VALUE;

        maxT[1] = Integer.MAX_VALUE;
        maxT[0] = Integer.MAX_VALUE;

        for (int i = 0; i < 2; i++) {
            if (startA[i] + boxA[i + 2] < startB[i] + boxB[i] && tmpDelta[i] < 0) {
                // A to the left of B, moving left
                entryTimes[i] = ((startA[i] + boxA[i + 2]) - (startB[i] + boxB[i]) << 10) / tmpDelta[i];
            } else if (startB[i] + boxB[i + 2] < startA[i] + boxA[i] && tmpDelta[i] > 0) {
                // B to the left of A, moving right
                entryTimes[i] = ((startA[i] + boxA[i]) - (startB[i] + boxB[i + 2]) << 10) / tmpDelta[i];
            }

            if (startB[i] + boxB[i + 2] > startA[i] + boxA[i] && tmpDelta[i] < 0) {
                maxT[i] = ((startA[i] + boxA[i]) - (startB[i] + boxB[i + 2]) << 10) / tmpDelta[i];
            } else if (startA[i] + boxA[i + 2] > startB[i] + boxB[i] && tmpDelta[i] > 0) {
                maxT[i] = ((startA[i] + boxA[i + 2]) - (startB[i] + boxB[i]) << 10) / tmpDelta[i];
            }
        }

        // Overlap runs from the later axis entry to the earlier axis exit.
        range[0] = Math.max(entryTimes[0], entryTimes[1]);
        range[1] = Math.min(maxT[0], maxT[1]);

        // Axes without an entry time are reported as MAX_VALUE, but only after range has been
        // computed.
        if (entryTimes[0] == Integer.MIN_VALUE) {
            entryTimes[0] = Integer.MAX_VALUE;
        }

        if (entryTimes[1] == Integer.MIN_VALUE) {
            entryTimes[1] = Integer.MAX_VALUE;
        }

        // Fails when neither axis has an entry time.
        return range[0] != Integer.MIN_VALUE && range[0] <= range[1];
    }

    /**
     * Clip a 1D range [start, end] to the given interval [min, max].
     * Updates 'range' to the overlapping segment. Returns true if any overlap exists.
     * Range values are in 0~1024 fixed-point space.
     */
    private static final boolean clipRange(int min, int max, int start, int end, int[] range) {
        int d = end - start;

        // Moves under 128 units on an axis are treated as stationary, avoiding large division
        // results; the position alone must lie inside.
        if (Math.abs(d) < 128) {
            if (start >= min && start <= max) {
                return true;
            }
            return false;
        }

        // Example: min 100, start 0, d 400 gives tEnter = 256, a quarter of the way.
        int tEnter = ((min - start) << 10) / d;
        int tExit = ((max - start) << 10) / d;

        // Negative motion reaches max first, so the pair is swapped.
        if (tEnter > tExit) {
            int tmp = tEnter;
            tEnter = tExit;
            tExit = tmp;
        }

        if (range[0] > tExit || tEnter > range[1]) {
            return false;
        }

        range[0] = Math.max(range[0], tEnter);
        range[1] = Math.min(range[1], tExit);

        return true;
    }
}
