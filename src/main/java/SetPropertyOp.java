/**
 * Sets the actor's stored and current state to the first argument, first resetting the actor slot
 * when the second argument is 1; nothing happens when no actor is found.
 */
final class SetPropertyOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short value = args[base]; ++base;
        short number = args[base]; ++base;
        int attrIndex = Actors.findActor(so.getPoolIndex());
        if(attrIndex != -1)
        {
            if(number == 1)
            {
                Actors.resetSlot(attrIndex);
            }
            Actors.setStoredState(attrIndex, value);
            Actors.setCurrentState(attrIndex, value);
        }
    }
}
