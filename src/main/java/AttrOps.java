/**
 * Reads and writes four integer attributes held in the shared SceneObject.flags array, at offsets
 * 1 to 4 from a base index the caller supplies. reset sets attributes 4 and 3 to -1 and then calls
 * markSlot(23) on the object. setAttrs and onInit do nothing.
 */
final class AttrOps
{
    public static final int baseId = SceneObject.BASE_SIZE;

    public static final void reset(SceneObject so, int base)
    {
        setAttr4(base, -1);
        setAttr3(base, -1);
        so.markSlot(23);
    }

    public static final void setAttrs(SceneObject so, int slot, int point)
    {
    }

    public static final void onInit(SceneObject so, int local)
    {

    }

    /**
     * Each accessor indexes flags[base + n] directly, so base + 4 must still fall inside the
     * array.
     */
    public static final int getAttr1(int base)
    {
        return SceneObject.flags[base + 1];
    }

    public static final void setAttr1(int base, int s)
    {
        SceneObject.flags[base + 1] = s;    
    }

    public static final int getAttr2(int base)
    {
        return SceneObject.flags[base + 2];
    }

    public static final void setAttr2(int base, int dir)
    {
        SceneObject.flags[base + 2] = dir;
    }

    public static final int getAttr3(int base)
    {
        return SceneObject.flags[base + 3];
    }

    public static final void setAttr3(int base, int tile)
    {
        SceneObject.flags[base + 3] = tile;
    }

    public static final int getAttr4(int base)
    {
        return SceneObject.flags[base + 4];
    }

    public static final void setAttr4(int base, int tp)
    {
        SceneObject.flags[base + 4] = tp;
    }
}
