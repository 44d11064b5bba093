/**
 * Decodes a seven-short spawn command and spawns a new object at a tile position converted to
 * pixels. When the spawn flag is 1, it gives the new object an attachment slot of kind 12 that
 * points back at the spawner. When the link flag is also 1, it adds a link slot of kind 7 on the
 * spawner that points at the new object.
 */
final class ActionSpawnObject
{
    public final static void spawnLinkedObject(SceneObject actor,int pointer,short[] command)
    {
        short actorIndex=command[pointer];
        pointer=pointer+1;
        short spawnTileX=command[pointer];
        pointer=pointer+1;
        short spawnTileY=command[pointer];
        pointer=pointer+1;
        short initAngle=command[pointer];
        pointer=pointer+1;
        short spawnFlags=command[pointer];
        pointer=pointer+1;
        short linkFlag=command[pointer];
        pointer=pointer+1;
        short tileStyle=command[pointer];
        pointer=pointer+1;
        // Tile coordinates become pixel coordinates. For example, tile column 3 becomes
        // 3*Resources.tileWidth.
        int spawnX=spawnTileX*Resources.tileWidth;
        int spawnY=spawnTileY*Resources.tileHeight;
        SceneObject actor2=SpriteSpawner.spawn(actor,actorIndex,spawnX,spawnY,initAngle);
        if(spawnFlags==1) {
            // The dirty flag is set from Camera.keepInViewDefault only when the new object sits
            // earlier in the pool than the spawner.
            if((actor2.poolIndex)<(actor.poolIndex)) {
                actor2.setDirty(Camera.keepInViewDefault(actor2,false));
            }
            int actorID=actor2.addSlot(12);
            Attachment.setOffsetX(actorID,spawnX);
            Attachment.setOffsetY(actorID,spawnY);
            Attachment.setFlagB(actorID,tileStyle);
            // Flag A on the attachment records whether the spawner also holds a link back. It
            // stays 0 unless the link branch below sets it to 1.
            Attachment.setFlagA(actorID,0);
            Attachment.setTarget(actorID,actor.getPoolIndex());
            if(linkFlag==1) {
                int linkSlot=actor.addSlot(7);
                SpriteLink.setLinkTarget(linkSlot,actor2.getPoolIndex());
                Attachment.setFlagA(actorID,1);
                SpriteLink.setLinkFlag(linkSlot,1);
            }
        }
    }
}
