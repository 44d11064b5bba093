/**
 * Counts the shared scene timer down each call; once it drops below zero it broadcasts event 254
 * and reloads the timer to 5.
 */
final class CounterDecrement {

    public static final void execute(SceneObject so, int slot, short[] args) {
        Game.sceneTimer--;
        if (Game.sceneTimer < 0) {
            Actors.broadcastEvent(254, 5, -1);
            Game.sceneTimer = 5;
        }

    }
}
