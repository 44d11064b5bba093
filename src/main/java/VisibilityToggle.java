final class VisibilityToggle
{
  public static final void execute(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    short localObject = paramArrayOfShort[paramInt];
		paramInt += 1;

    // A word value of 1 locks the object; any other value unlocks it.
    paramGameObject.setLocked(localObject == 1);
  }
}
