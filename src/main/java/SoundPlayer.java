final class SoundPlayer
{
  public static int soundState = 0;

  public static final void playSound(SceneObject paramGameObject, int paramInt1, int paramInt2)
  {
    // The offset turns the script value into the dispatched sound id.
    int i = paramInt1 + 184549912;
    // States 1 to 3 only let listed ids through; state 1 also clears pending sounds first.
    if (soundState == 1) {
      if ((i == 184549913) || (i == 184549914) || (i == 184549912))
        ActionDispatcher.clearPending();
      else
        return;
    } else if (soundState == 2) {
      if ((i != 184549918) && (i != 184549917)) {
        return;
      }
    }
    else if (soundState == 3) {
      if ((i != 184549924) && (i != 184549917))
        return;
    }
    // A negative value stops sounds; otherwise only dirty objects or kinds descended from 5 play.
    if (paramInt1 < 0) {
      System.out.println("stopSound ");
      ActionDispatcher.clearPending();
    }
    else if ((paramGameObject.isDirty()) || (TableData.isAncestor(paramGameObject.getKind(), 5))) {
      System.out.println("playSound ");
      ActionDispatcher.dispatch(i, paramInt2 == 1);
    }
  }

  public static final void execute(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort) {
    short localObject = paramArrayOfShort[paramInt];
		paramInt += 1;
    short i = paramArrayOfShort[paramInt];
		paramInt += 1;

    playSound(paramGameObject, localObject, i);
  }
}
