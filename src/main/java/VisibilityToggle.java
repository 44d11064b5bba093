/**
 * Locks the object when its single argument is 1 and unlocks it otherwise.
 */
final class VisibilityToggle
{
  public static final void execute(SceneObject so, int offset, short[] args)
  {
    short mode = args[offset];
		offset += 1;

    so.setLocked(mode == 1);
  }
}
