/**
 * The pool of animated sprite instances. A handle is an index into the pool; each holds an
 * AnimationPlayer. Also holds the results of the last hit-rectangle lookup (AnimationPlayer.hitTest).
 */
public class Boot {
    public static int x;
    public static int y;
    public static int hitKey;
    public static int hitWidth;
    public static int hitHeight;
    public static boolean hitFound;

    private static final int POOL_SIZE = 400;
    private static AnimationPlayer[] players = new AnimationPlayer[POOL_SIZE];
    private static boolean[] used = new boolean[POOL_SIZE];
    private static boolean[] started = new boolean[POOL_SIZE];
    private static int[] clipWidths = new int[POOL_SIZE];
    private static int[] velocityX = new int[POOL_SIZE];
    private static int[] velocityY = new int[POOL_SIZE];
    private static long[] advancedAt = new long[POOL_SIZE];

    // A free handle, or -1 when the pool is full.
    public static int allocate() {
        // First fit: the lowest free handle is reused. Its per-handle state is reset here because
        // release only clears the used flag.
        for (int h = 0; h < POOL_SIZE; h++) {
            if (!used[h]) {
                used[h] = true;
                started[h] = false;
                clipWidths[h] = 0;
                velocityX[h] = 0;
                velocityY[h] = 0;
                advancedAt[h] = -1;
                // The player survives release and is reused. allocate does not reset its source or
                // sequence, so setSprite and play must follow before drawing.
                if (players[h] == null) {
                    players[h] = new AnimationPlayer();
                }
                return h;
            }
        }
        return -1;
    }

    public static void release(int h) {
        if (h >= 0 && h < POOL_SIZE) {
            used[h] = false;
        }
    }

    // Sets the archetype and the character the handle draws.
    public static void setSprite(int h, int archetype, int character) {
        players[h].setSource(archetype, character);
    }

    // Plays a sequence from its start; the bounds are measured for its first frame.
    public static void play(int h, int sequence, int transform, boolean loop) {
        AnimationPlayer p = players[h];
        p.play(sequence, loop, transform);
        // Bounds are measured after play so they describe the new sequence's first frame, which
        // the bound getters and the clip in draw read.
        p.measureBounds();
        started[h] = true;
    }

    // Emitter start: plays the sequence at (x, y).
    public static void start(int h, int sequence, int transform, boolean loop, int x, int y) {
        play(h, sequence, transform, loop);
        setPosition(h, x, y);
    }

    public static void setPosition(int h, int x, int y) {
        players[h].setPosition(x, y);
    }

    public static void setVelocity(int h, int vx, int vy) {
        velocityX[h] = vx;
        velocityY[h] = vy;
    }

    // Draws the handle at a screen position; a clip width cuts that many pixels off its right.
    public static void draw(int h, int x, int y, int flag) {
        AnimationPlayer p = players[h];
        p.setPosition(x, y);
        if (clipWidths[h] > 0) {
            ClipStack.pushClip();
            // Example: bounds left 4, width 30 and a clip width of 10 draw only the 20 pixels from
            // x + 4. Push and pop restore the caller's clip.
            Screen.setClip(x + p.bounds[0], y + p.bounds[1], p.bounds[4] - clipWidths[h], p.bounds[5]);
            p.render();
            ClipStack.popClip();
        } else {
            p.render();
        }
    }

    public static void setClipWidth(int h, int width) {
        clipWidths[h] = width;
    }

    public static void advance(int h, int dt) {
        AnimationPlayer p = players[h];
        p.advance(dt);
        // Velocity is added once per call and is not scaled by dt. Bounds are then measured again
        // for the new frame.
        p.setPosition(p.x + velocityX[h], p.y + velocityY[h]);
        p.measureBounds();
        // The frame stamp lets isLocked tell later users of a shared handle that it has already
        // moved this frame.
        advancedAt[h] = GameEngine.totalTime;
    }

    // A shared instance already advanced in this frame.
    public static boolean isLocked(int h) {
        return advancedAt[h] == GameEngine.totalTime;
    }

    public static void setFrame(int h, int frame) {
        AnimationPlayer p = players[h];
        // The current sequence, loop flag and transform are played again to restart it before the
        // frame is sought.
        p.play(p.sequence, p.looping, p.transform);
        p.seekFrame(frame);
    }

    public static boolean isFinished(int h) {
        return players[h].isAtEnd();
    }

    // 2 while a started sequence plays, 1 once it has finished, 0 before any start.
    public static int getState(int h) {
        if (!started[h]) {
            return 0;
        }
        return players[h].isAtEnd() ? 1 : 2;
    }

    public static AnimationPlayer getAnimation(int h) {
        return players[h];
    }

    public static int getFrameCount(int h) {
        return players[h].getFrameCount();
    }

    public static int getLeft(int h) {
        return players[h].bounds[0];
    }

    public static int getTop(int h) {
        return players[h].bounds[1];
    }

    public static int getRight(int h) {
        return players[h].bounds[2];
    }

    public static int getBottom(int h) {
        return players[h].bounds[3];
    }

    public static int getWidth(int h) {
        return players[h].bounds[4];
    }

    public static int getHeight(int h) {
        return players[h].bounds[5];
    }

    // The box left, top, right, bottom about the origin, in 10-bit fixed point, into out.
    public static int[] getBounds(int h, int[] out) {
        int[] b = players[h].bounds;
        for (int i = 0; i < 4; i++) {
            // Example: a left edge of -3 becomes -3072. Only four entries are written, so out
            // needs a length of at least 4.
            out[i] = b[i] << 10;
        }
        return out;
    }

    // Looks for the rectangle sprite with this hit key in the current frame; Boot.x, y, hitWidth
    // and hitHeight then hold it, relative to the handle's position.
    public static boolean findHitRect(int key, int h) {
        // hitTest takes no arguments, so the key goes through this static, and the results come
        // back in the statics too.
        hitKey = key;
        return players[h].hitTest();
    }

    // Marks a handle as hit; nothing in the game reads the mark.
    public static void setHit(int h, boolean hit) {
    }

    public static void setColliding(int h, boolean colliding) {
        players[h].enabled = colliding;
    }

    // A handle already showing this archetype, character and appearance, or -1.
    public static int findInstance(int archetype, int character, int appearance) {
        for (int h = 0; h < POOL_SIZE; h++) {
            AnimationPlayer p = players[h];
            // Only started handles match, so a newly allocated handle whose reused player still
            // holds an old sequence is never returned.
            if (used[h] && started[h] && p.group == archetype && p.index == character && p.sequence == appearance) {
                return h;
            }
        }
        return -1;
    }

    public static void load(int archetype, int character) {
        ArchetypeCache.enqueueLoad(archetype, character);
    }

    // Loads what is queued; true once nothing is left to load.
    public static boolean isReady() {
        // Processing starts only while the queue is idle. The flag is read again after the call to
        // report whether anything is still loading.
        if (!ArchetypeCache.loadQueueActive) {
            ArchetypeCache.processLoadQueue();
        }
        return !ArchetypeCache.loadQueueActive;
    }
}
