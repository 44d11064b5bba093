/**
 * Hides the sprite linked through the object's slot 6 when the map layer holding that sprite is
 * not visible; nothing happens when slot 6 is -1.
 */
final class HideOp
{
    public static final void run(SceneObject so, int base, short[] args)
    {
        int index;
        index = so.getSlot(6);
        if(index != -1)
        {
            int spriteId = SpriteLink.getLinkTarget(index);
            SceneObject spriteObj = SceneObject.get(spriteId);
            SceneLayer mapObj = GameMap.getObject(spriteObj.getLayer());
            if(!mapObj.isVisible())
            {
                spriteObj.setVisible(false);
            }
        }
    }
}
