/**
 * Script handler that ignores its arguments and sets Game.cooldown to 500.
 */
final class DelayScript {
	public static final void applyDelay(SceneObject obj, int value, short [] args) {
		Game.cooldown = 500;
	}
}
