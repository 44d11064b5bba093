/**
 * Plays or stops sounds for an object. soundState narrows which ids pass: state 1 allows base
 * offsets 0 to 2 after clearing pending actions, state 2 allows 5 and 6, and state 3 allows 5 and
 * 12. A negative sound stops playback. Other sounds are dispatched only for dirty objects or kinds
 * descending from 5.
 */
final class SoundPlayer
{
  public static int soundState = 0;

  public static final void playSound(SceneObject so, int sound, int loop)
  {
    int soundId = sound + 184549912;
    if (soundState == 1) {
      if ((soundId == 184549913) || (soundId == 184549914) || (soundId == 184549912))
        ActionDispatcher.clearPending();
      else
        return;
    } else if (soundState == 2) {
      if ((soundId != 184549918) && (soundId != 184549917)) {
        return;
      }
    }
    else if (soundState == 3) {
      if ((soundId != 184549924) && (soundId != 184549917))
        return;
    }
    if (sound < 0) {
      System.out.println("stopSound ");
      ActionDispatcher.clearPending();
    }
    else if ((so.isDirty()) || (TableData.isAncestor(so.getKind(), 5))) {
      System.out.println("playSound ");
      ActionDispatcher.dispatch(soundId, loop == 1);
    }
  }

  public static final void execute(SceneObject so, int offset, short[] args) {
    short sound = args[offset];
		offset += 1;
    short loop = args[offset];
		offset += 1;

    playSound(so, sound, loop);
  }
}
