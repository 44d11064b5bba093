/**
 * Reads one short from the command at pointer and passes it to removeSlotValue on the actor.
 */
final class SimpleActionHandler
{
    public final static void invokeOnObject(SceneObject actor,int pointer,short[] command)
    {
        short value=command[pointer];
        pointer++;
        actor.removeSlotValue(value);
    }
}
