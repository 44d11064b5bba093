/**
 * Ties one scene object to another through a link record in SceneObject.flags, with the active
 * flag at flagAddr + 1 and the target index at flagAddr + 2. updateLink reads that record and
 * calls linkSprites for item 11. That call may snap the linked object to this one's position plus
 * an offset, then pull this object's direction toward the linked object's saved direction. unlink
 * clears the target, so later updates do nothing.
 */
final class SpriteLink {

	public static final int flagBase = SceneObject.BASE_SIZE;

	/**
	 * Does nothing unless requireActive is true and currObjIndex is not -1. Item 11 reads
	 * Attachment and item 12 reads the same Attachment layout; other items leave every flag at -1.
	 */
	public static final void linkSprites(SceneObject obj, int currObjIndex, int itemIndex, boolean requireActive) {
		if (requireActive && currObjIndex != -1 ){
            SceneObject otherObj = SceneObject.get( currObjIndex );
            int slot = otherObj.getSlot( itemIndex );
            if( slot != -1 ){
            	
            	// Defaults of -1 mean an item with no case neither moves the linked object nor
            	// returns early.
            	int flagA = -1;
            	int flagB = -1;
            	int offsetX = -1;
            	int offsetY = -1;
                switch(itemIndex) {
	                case 11: {
	                	flagA = Attachment.getFlagA( slot );
	                	flagB = Attachment.getFlagB( slot );
	                	offsetX = Attachment.getOffsetX( slot );
	                	offsetY = Attachment.getOffsetY( slot );
	                } break;
	                case 12: {
	                	flagA = Attachment.getFlagA( slot );
	                	flagB = Attachment.getFlagB( slot );
	                	offsetX = Attachment.getOffsetX( slot );
	                	offsetY = Attachment.getOffsetY( slot );
	                } break;
            	}
                if( flagA == 1 ){
	                // With obj at (100, 50) and offsets (8, -4), the linked object moves to (108,
	                // 46).
	                otherObj.setX( obj.getX() + offsetX );
	                otherObj.setY( obj.getY() + offsetY );
                }
                if( flagB == 1 ){
                	return;
                }
            }
            // Keep the direction within 45 degrees of the linked object's direction
            int slotA = obj.getSlot( 13 );
            int slotB = obj.getSlot( 14 );
            if ( slotA != -1 && slotB != -1 ){
            	int slotO = obj.getSlot( 15 );
            	int slotOB = otherObj.getSlot( 15 );
            	if ( slotO != -1 && slotOB != -1 ){
            		int currDir = SpriteRotation.getSpeed( slotB );
            		int targetDir = DirectionTable.getSavedDir( slotOB );
            		// A gap of more than 45 either way replaces the direction outright: a current
            		// 100 against a target 30 becomes 30, while 60 against 30 stays 60.
            		if ( currDir - targetDir > 45 ){
            			currDir = targetDir;
            		}
            		else if ( currDir - targetDir < -45 ){
            			currDir = targetDir;
            		}
            		
            		DirectionTable.moveActor( obj, slotO, currDir );
            	}
            }
            
		}
	}
	
    public static final void clearLink(SceneObject obj, int baseAddr) {
    }
    
    public static final void updateLink(SceneObject obj, int baseAddr, int currObjIndex) {
    	linkSprites( obj, getLinkTarget( baseAddr ), 11, getLinkFlag( baseAddr ) == 1);
    }

    public static final void unlink(SceneObject obj, int flagAddr) {
    	// With the target at -1, linkSprites returns at once on every later updateLink.
    	setLinkTarget( flagAddr, -1);
    }
    
	public static final int getLinkFlag( int flagAddr ){
		return SceneObject.flags[ flagAddr + 1 ];
	}
	
	public static final void setLinkFlag( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 1 ] = value;
	}
	
	public static final int getLinkTarget( int flagAddr ){
		return SceneObject.flags[ flagAddr + 2 ];
	}
	
	public static final void setLinkTarget( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 2 ] = value;
	}
}
