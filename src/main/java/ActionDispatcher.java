/**
 * Plays sounds by id and remembers the last looping one: dispatch records or clears pendingId,
 * clearPending stops all playback and forgets it, and flushPending plays the remembered id again
 * as a loop.
 */
public class ActionDispatcher {

    public static int pendingId = -1;

    public static final void dispatch(int id, boolean loop) {
        // Only ids 184549912 through 184549926 give soundIndex 0..14, and only those ids are
        // tracked or played.
        int soundIndex = id - 184549912;
        if (OptionFlags.isMusicEnabled() && !loop && id > 0 && (id == 184549913 || id == 184549914 || id == 184549923 || id == 184549915)) {
            Messages.playEffect(800);
        }
        if (soundIndex >= 0 && soundIndex < 15) {
            if (loop) {
                ActionDispatcher.pendingId = id;
            } else {
                ActionDispatcher.pendingId = -1;
            }
        }
        if (OptionFlags.isSoundEnabled()) {
            System.currentTimeMillis();
            if (soundIndex >= 0 && soundIndex < 15 && !GameEngine.paused) {
                Messages.play(id, loop);
            }
        }
    }

    public static final void clearPending() {
        Messages.stopAll();
        ActionDispatcher.pendingId = -1;
    }

    public static final void flushPending() {
        if (ActionDispatcher.pendingId > 0) {
            dispatch(ActionDispatcher.pendingId, true);
        }
    }

}
