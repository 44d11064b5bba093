/**
 * Handles a script step with one axis argument. It first clears a set timer flag in slot 37 and
 * sends event 248 to that timer's stored target. Then, if slots 23 and 10 are set and
 * TableData.isAncestor(kind, 96) holds for the object in slot 10, it records that object, the axis
 * and the absolute distance along that axis in slot 23's attributes.
 */
final class ProximityOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        short sensorDist = args[base]; ++base;
        int index;
        index = so.getSlot(37);
        if(index != -1 && TimerState.getValueA(index) == 1)
        {
            TimerState.setValueA(index, 0);
            Actors.sendEvent(TimerState.getValueB(index), 248);
        }
        index = so.getSlot(23);
        if(index != -1)
        {
            int other = so.getSlot(10);
            if(other != -1)
            {
                int otherId = InteractionSlots.getSlotOwner(other);
                SceneObject otherObj = SceneObject.get(otherId);
                if(otherId != -1 && otherObj.getKind() != -1 && TableData.isAncestor(otherObj.getKind(), 96))
                {
                    int res = 0;
                    AttrOps.setAttr3(index, otherId);
                    AttrOps.setAttr2(index, sensorDist);
                    // An argument of 1 measures vertical distance and any other value horizontal;
                    // for example, Y values 40 and 15 store 25.
                    if(sensorDist == 1)
                    {
                        res = otherObj.getY() - so.getY();
                    } else
                    {
                        res = otherObj.getX() - so.getX();
                    }
                    res = Math.abs(res);
                    AttrOps.setAttr4(index, res);
                }
            }
        }
    }
}
