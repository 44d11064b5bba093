/**
 * Reads one short from the command at pointer and stores it in SoundPlayer.soundState.
 */
final class ActionSetField
{
    public final static void setGlobalState(SceneObject actor,int pointer,short[] command)
    {
        short value=command[pointer];
        pointer++;
        SoundPlayer.soundState=value;
    }
}
