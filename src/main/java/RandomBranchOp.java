/**
 * Resets this object's actor slot and its timer, then sets both the stored and the current state
 * to one of two targets picked at random.
 */
final class RandomBranchOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short chance = args[base]; ++base;
        short trueTarget = args[base]; ++base;
        short falseTarget = args[base]; ++base;
        int slot = Actors.findActor(so.getPoolIndex());
        Actors.resetSlot(slot);
        Actors.resetSlotTimer(slot);
        // chance is out of 1024
        if(chance > RandomUtil.range(0, 1024))
        {
            // A larger chance favours trueTarget, since that target is taken only when chance
            // exceeds the random draw.
            Actors.setStoredState(slot, trueTarget);
            Actors.setCurrentState(slot, trueTarget);
        }
        else
        {
            Actors.setStoredState(slot, falseTarget);
            Actors.setCurrentState(slot, falseTarget);
        }
    }
}
