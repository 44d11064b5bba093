/*
 * Plays and measures sprite animations described by the ArchetypeCache tables. play selects a
 * sequence and sums its frame durations. advance and seekFrame move a time cursor forward or
 * backward through the frames, wrapping or stopping at the end. render, measureBounds,
 * updateBounds and hitTest all walk the current frame through drawLayers, which expands it into
 * layered parts and passes each part to drawPart with a mode mask. play must run before any timing
 * or drawing call, because frameDurations stays null until then.
 */
import javax.microedition.lcdui.Graphics;

public class AnimationPlayer {
    /**
     * group and index select rows of the ArchetypeCache tables; sequence picks the animation
     * within the group.
     */
    int group;
    int index;
    int sequence;
    /**
     * Applied in drawPart in the order bit 2, bit 1, bit 4, and also mixed into the image draw
     * operation.
     */
    int transform;
    int x;
    int y;
    /**
     * When set, overlap and hit lookups only match parts that have no fill colour or that
     * isRectSpriteEmpty reports as empty.
     */
    boolean collisionOnly;
    int[] frameDurations;
    boolean looping;
    /**
     * +1 plays forward and -1 plays backward; advance multiplies every step by this value.
     */
    int direction;
    /**
     * Time cursor in the units of frameDurations. The current frame spans prevFrameEnd to
     * nextFrameEnd, and nextFrameEnd is the boundary in the direction of travel.
     */
    int elapsed;
    int prevFrameEnd;
    int nextFrameEnd;
    int frameCount;
    int frameIndex;
    int totalDuration;
    /**
     * Set by advance whenever it does not report reaching the end, and cleared by drawPart in
     * every mode except pure measurement.
     */
    public boolean ended = false;
    public int[] bounds;
    /**
     * Shares the bounds array; reset points it back there.
     */
    public int[] boundsAlias;
    public boolean paused = false;
    public boolean enabled = true;
    static Graphics graphics;
    private static int[] hitResult = new int[5]; // x, y, w, h, hit sprite id
    static short[][] scratchShortsA = new short[1][3];
    static short[][] scratchShortsB = new short[2][3];


    public AnimationPlayer() {
        this(0, 0);
    }

    public AnimationPlayer(int group, int index) {
        bounds = new int[6]; // left, top, right, bottom, width, height
        boundsAlias = bounds;
        setSource(group, index);
    }

    public void setSource(int group, int index) {
        this.group = group;
        this.index = index;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSequence(int sequence) {
        play(sequence, looping, transform);
    }

    /**
     * Unlike setSequence, this replaces the looping flag.
     */
    public void setSequenceLooping(int sequence, boolean looping) {
        play(sequence, looping, transform);
    }

    public void play(int sequence, boolean looping, int transform) {
        int k;
        this.sequence = sequence;
        // The sum below is the cycle length used for wrapping and clamping; durations {100, 50,
        // 100} give 250.
        frameDurations = ArchetypeCache.animationDurations[group][this.sequence];
        frameCount = frameDurations.length;
        totalDuration = 0;
        for (k = 0; k < frameCount; k++) {
            totalDuration += frameDurations[k];
        }
        setLooping(looping);
        // Rewinds to frame 0 with elapsed 0, so play always starts forward.
        setDirection(1);
        setTransform(transform);
    }

    public void setTransform(int transform) {
        checkState();
        this.transform = transform;
    }

    /**
     * Returns true only when a non-looping sequence reaches its final boundary during this call.
     * Every other path sets ended and returns false, including a zero delta and an animation
     * already at its end.
     */
    public boolean advance(int delta) {
        checkState();
        if (!isAtEnd() && delta != 0) {
            // Example with {100, 50, 100}, looping and forward from 0. advance(120) crosses 100
            // into frame 1. A further 200 puts elapsed at 320: it crosses 150 and 250, then wraps
            // to 70 on frame 0.
            for (elapsed += direction * delta; (direction > 0 && elapsed >= nextFrameEnd) ||
                   (direction < 0 && elapsed <= nextFrameEnd); ) {
                if (frameIndex == (direction > 0 ? frameCount - 1 : 0)) {
                    if (looping) {
                        // The loop keeps running after the wrap, so a delta longer than one cycle
                        // still lands on the right frame.
                        elapsed -= direction * totalDuration;
                        resetFrame(direction);
                    } else {
                        // Clamping onto the boundary makes isAtEnd true, so later calls do
                        // nothing.
                        elapsed = (direction > 0) ? totalDuration : 0;
                        return true;
                    }
                } else {
                    frameIndex += direction;
                    prevFrameEnd = nextFrameEnd;
                    nextFrameEnd += direction * frameDurations[frameIndex];
                }
            }
        }
        ended = true;
        return false;
    }

    public void render() {
        checkState();
        drawLayers(1);
        // Drawing also clears the shared static graphics reference.
        graphics = null;
    }

    /**
     * With true, one pass both draws and measures (mode 5) and stores the box relative to x, y.
     * Width counts both edges, so left -8 and right 8 give 17.
     */
    public void updateBounds(boolean offsetBounds) {
        checkState();
        if (!offsetBounds) {
            drawLayers(1);
        } else {
            bounds[0] = Integer.MAX_VALUE;
            bounds[1] = Integer.MAX_VALUE;
            bounds[2] = Integer.MIN_VALUE;
            bounds[3] = Integer.MIN_VALUE;
            drawLayers(5);
            bounds[0] -= x;
            bounds[1] -= y;
            bounds[2] -= x;
            bounds[3] -= y;
            bounds[4] = bounds[2] - bounds[0] + 1;
            bounds[5] = bounds[3] - bounds[1] + 1;
        }
    }

    /**
     * The shift applies only to this draw and is undone afterwards.
     */
    public void renderAt(int dx, int dy) {
        x += dx;
        y += dy;
        render();
        x -= dx;
        y -= dy;
    }

    /**
     * Measures without drawing (mode 4); width and height are plain differences of the stored
     * edges.
     */
    public void measureBounds() {
        checkState();
        // Starting from an inverted box lets the first part set every edge.
        bounds[0] = Integer.MAX_VALUE;
        bounds[1] = Integer.MAX_VALUE;
        bounds[2] = Integer.MIN_VALUE;
        bounds[3] = Integer.MIN_VALUE;
        drawLayers(4);
        bounds[0] -= x;
        bounds[1] -= y;
        bounds[2] -= x;
        bounds[3] -= y;
        bounds[4] = bounds[2] - bounds[0];
        bounds[5] = bounds[3] - bounds[1];
    }

    /**
     * The caller sets Boot.hitKey beforehand. On a match, drawPart fills Boot.x, Boot.y,
     * Boot.hitWidth and Boot.hitHeight relative to this player's position.
     */
    public boolean hitTest() {
        Boot.hitFound = false;
        drawLayers(8);
        return Boot.hitFound;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void reset() {
        checkState();
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = 0;
        bounds[3] = 0;
        bounds[4] = 0;
        bounds[5] = 0;
        boundsAlias = bounds;
        // Rewinds to the start frame of the current direction without changing that direction.
        setDirection(direction);
    }

    public void reverse() {
        checkState();
        swapFrameEnds();
    }

    /**
     * Turns around inside the current frame without moving elapsed. On frame 1 of {100, 50, 100},
     * the ends 100 and 150 become 150 and 100, so the cursor next crosses 100 into frame 0.
     */
    public void swapFrameEnds() {
        checkState();
        int tmp = prevFrameEnd;
        prevFrameEnd = nextFrameEnd;
        nextFrameEnd = tmp;
        direction = -direction;
    }

    /**
     * Rewinds, sums the durations of the frames before the target in travel order, then advances
     * by that sum. Going forward to frame 2 of {100, 50, 100} adds 150, which crosses 100 and 150.
     * Seeking the start frame adds nothing and leaves the cursor rewound.
     */
    public void seekFrame(int frame) {
        checkState();
        setDirection(direction);
        int sum = 0;
        int start = (direction > 0) ? 0 : frameCount - 1;
        for (int k = 0; k < direction * (frame - start); k++) {
            sum += frameDurations[direction * (k - start)];
        }
        advance(sum);
    }

    public boolean isAtEnd() {
        checkState();
        // Holds only after advance has clamped a non-looping animation onto its final boundary.
        return (!looping && frameIndex == ((direction > 0) ? frameCount - 1 : 0) && elapsed == nextFrameEnd);
    }

    public int getFrameCount() {
        checkState();
        return frameCount;
    }

    public int getTotalDuration() {
        checkState();
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        // play recomputes this value from the durations.
        this.totalDuration = totalDuration;
    }

    private void checkState() { }

    // mode bits: 1 draw, 2 overlap test, 4 accumulate bounds, 8 hit-rect lookup
    private void drawLayers(int mode) {
        short x0=0, y0=0;
        int i, j, k, l, n, q;

        // Each frame part names a layer and carries a packed offset; the parts are walked from
        // last to first.
        ArchetypeCache.clearCharacterState(group, index);
        short frame = ArchetypeCache.animationFrames[group][sequence][frameIndex];
        short flags;
        short[] frameSprites = ArchetypeCache.frameSprites[group][frame];
        short[] spriteIndices = null;
        int xy;
        int[] frameOffsets = ArchetypeCache.frameOffsets[group][frame];
        int[] spriteOffsets = null;
        short[][] layerSprites = null;
        int[][] layerOffsets = null;
        short[] spritemapYs = null;
        byte[] layerSpriteCounts = null;
        short[] spritemapX = null;
        int mod = -1;
        int k0 = 0;
        if (ArchetypeCache.characterIds[group][index] != -1) {
            spritemapX = ArchetypeCache.spritemapXs[ArchetypeCache.characterIds[group][index]];
            spritemapYs = ArchetypeCache.spritemapYs[ArchetypeCache.characterIds[group][index]];
        }
        layerSpriteCounts = ArchetypeCache.layerSpriteCounts[group];
        layerSprites = ArchetypeCache.layerSprites[group];
        layerOffsets = ArchetypeCache.layerOffsets[group];
        for (i = ArchetypeCache.frameSpriteCounts[group][frame] - 1; i >= 0; i--) {
            flags = frameSprites[i];
            xy = frameOffsets[i];
            // x sits in the high 16 bits and y in the low 16 bits, each sign-extended by the short
            // cast; 0xFFFE0003 gives -2 and 3.
            x0 = (short)(xy >> 16);
            y0 = (short)(xy & 0xFFFF);
            spriteIndices = layerSprites[flags];
            spriteOffsets = layerOffsets[flags];
            if (ArchetypeCache.characterIds[group][index] == -1) {
                for (j = layerSpriteCounts[flags] - 1; j >= 0; j--) {
                    l = spriteIndices[j];
                    k = spriteOffsets[j];
                    // Each layer sprite's own packed offset is added to the part's offset.
                    drawPart(mode, frame, flags, l, x0 + (short)(k >> 16), y0 + (short)(k & 0xFFFF));
                }
            } else {
                // the layer's sprite list is followed by one remap table per character
                byte layerCount = layerSpriteCounts[flags];
                k0 = layerCount * index;
                for (j = layerCount - 1; j >= 0; j--) {
                    l = spriteIndices[j];
                    k = spriteOffsets[j];
                    n = x0 + (short)(k >> 16);
                    q = y0 + (short)(k & 0xFFFF);
                    mod = spriteIndices[k0 + j];
                    // -1 keeps the layer's own sprite; any other value selects a replacement
                    // through spritemapYs.
                    if (mod == -1) {
                        drawPart(mode, frame, flags, l, n, q);
                    } else {
                        int xo = 0;
                        int yo = 0;
                        k = spritemapYs[mod];
                        int mix = 0;
                        if (mix == 0) {
                            drawPart(mode, frame, flags, k, n + xo, q + yo);
                        } else if (mix == 1) {
                            drawPart(mode, frame, flags, l, n, q);
                            drawPart(mode, frame, flags, k, n + xo, q + yo);
                        } else {
                            drawPart(mode, frame, flags, k, n + xo, q + yo);
                            drawPart(mode, frame, flags, l, n, q);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drawing, overlap and hit lookup exclude each other in that priority, while bounds
     * accumulation can combine with any of them.
     */
    private void drawPart(int mode, int frameId, int layer, int spriteId, int drawX, int drawY) {
        int width;
        int height;
        boolean isImage = ArchetypeCache.isImageSpriteIndex(spriteId);
        if (isImage) {
            Sprite sprite = ArchetypeCache.getSpriteImage(spriteId, false);
            // Image flag bit 4 means the image is stored rotated, so its width and height are read
            // swapped.
            if ((ArchetypeCache.getImageFlags(spriteId) & 4) == 0) {
                width = sprite.getWidth();
                height = sprite.getHeight();
            } else {
                width = sprite.getHeight();
                height = sprite.getWidth();
            }
        } else {
            // Non-image ids index the rectangle tables after subtracting 972.
            int rect = spriteId - 972;
            width = ArchetypeCache.rectWidths[rect];
            height = ArchetypeCache.rectHeights[rect];
        }
        int drawX1 = drawX;
        int drawY1 = drawY;

        // bit 2: flip horizontally
        if ((transform & 2) != 0) {
            // Mirrors the part about the player's origin: a part spanning 4 to 14 ends up spanning
            // -14 to -4.
            drawX1 = -(drawX1 + width);
        }

        // bit 1: flip vertically
        if ((transform & 1) != 0) {
            drawY1 = -(drawY1 + height);
        }

        // bit 4: swap axes
        if ((transform & 4) != 0) {
            int tmp = drawX1;
            drawX1 = drawY1;
            drawY1 = tmp;

            int tmpSize = width;
            width = height;
            height  = tmpSize;
        }
        // The position is added only after flips and swaps, so those act about the player's
        // origin.
        drawX1 += x;
        drawY1 += y;

        if ((mode & 1) > 0) {
            if (isImage) {
                ArchetypeCache.getSpriteImage(spriteId, false).drawWithOp(drawX1, drawY1, BitMixer.mix(transform, ArchetypeCache.getImageFlags(spriteId)));
            } else {
                int color = ArchetypeCache.rectOffsets[spriteId - 972];
                // A colour of -1 is never filled, but such rectangles still count for bounds and
                // lookups.
                if (color != -1) {
                    Screen.setColor(color);
                    Screen.fillRect(drawX1, drawY1, width, height);
                }
            }
        } else if ((mode & 2) > 0) {
            if (!collisionOnly || ArchetypeCache.isRectSpriteEmpty(spriteId)) {
                int hitX = hitResult[0];
                int hitY = hitResult[1];
                int hitW = hitResult[2];
                int hitH = hitResult[3];
                // The comparisons are strict, so edge contact alone does not match; a later
                // overlapping part overwrites the stored id.
                if (hitX + hitW > drawX1 && hitX < drawX1 + width && hitY + hitH > drawY1 && hitY < drawY1 + height) {
                    hitResult[4] = spriteId;
                }
            }
        } else if ((mode & 8) > 0) {
            int rectOffset = spriteId >= 972 ? ArchetypeCache.rectOffsets[spriteId - 972] : 0;
            // Only rectangle sprites carry a hit key; image sprites never match.
            if (!isImage && (!collisionOnly || rectOffset == -1) && Boot.hitKey == ArchetypeCache.rectFlags[spriteId - 972]) {
                // The return skips only this part's bounds and ended updates. drawLayers keeps
                // going, so a later matching part overwrites these values.
                Boot.x = drawX1 - x;
                Boot.y = drawY1 - y;
                Boot.hitWidth = width;
                Boot.hitHeight = height;
                Boot.hitFound = true;
                return;
            }
        }
        if ((mode & 4) > 0) {
            // Grows the box to include this part; its right and bottom edges are exclusive.
            bounds[0] = (drawX1 < bounds[0]) ? drawX1 : bounds[0];
            bounds[2] = (drawX1 + width < bounds[2]) ? bounds[2] : drawX1 + width;
            bounds[1] = (drawY1 < bounds[1]) ? drawY1 : bounds[1];
            bounds[3] = (drawY1 + height < bounds[3]) ? bounds[3] : drawY1 + height;
        }
        if (mode != 4) {
            ended = false;
        }
    }

    /**
     * Places elapsed on the outer boundary of the first frame in the given direction: 0 forward,
     * totalDuration backward.
     */
    private void setDirection(int direction) {
        resetFrame(direction);
        elapsed = prevFrameEnd;
        this.direction = direction;
    }

    private void resetFrame(int dir) {
        // Any value other than 1 counts as backward. Backward with {100, 50, 100} gives frame 2,
        // prevFrameEnd 250 and nextFrameEnd 150.
        if (dir == 1) {
            frameIndex = 0;
            prevFrameEnd = 0;
            nextFrameEnd = frameDurations[0];
        } else {
            frameIndex = frameCount - 1;
            prevFrameEnd = totalDuration;
            nextFrameEnd = totalDuration - frameDurations[frameCount - 1];
        }
    }

}
