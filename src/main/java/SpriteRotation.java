/**
 * Drives one object's straight-line movement from a record in SceneObject.flags addressed by
 * flagAddr. Offset 1 holds the speed scale, 2 the angle, 3 a layer switch, 4 and 5 the direction
 * vector, and 8 and 9 a saved position. Offsets 6, 7 and 10 are flags that freeze the saved
 * coordinates or halve the speed. rotateTo and turnTowards write the angle and direction vector,
 * initPosition prepares the record, and advance moves the object along the vector each step.
 */
final class SpriteRotation {

	public static final int flagBase = SceneObject.BASE_SIZE;
	/**
	 * Sine in steps of 45 degrees scaled by 1024; an angle between steps truncates down, so 100
	 * degrees reads index 2 and gives 1024.
	 */
	private static int [] SIN_TABLE = new int[]{ 0, 707, 1024, 707, 0, -707, -1024, -707, 0, 707, 1024, 707, 0, -707 };

	public static final int sin ( int angle ){
		return SIN_TABLE[ angle / 45 ];
	}

	public static final int cos ( int angle ){
		// Index angle / 45 + 6 stays within the 14 entries only for angles 0 to 359; cos(0) reads
		// entry 6, -1024, so this returns the negated cosine, matching the -FixedMath.cos in
		// rotateTo's other branch.
		return SIN_TABLE[ angle / 45 + 6 ];
	}

    public static final void rotateTo(SceneObject obj, int flagAddr, int angle) {
    	int require = 15;
    	int slot = obj.getSlot( require );
    	if(slot != -1){
    		// Rotate Linked item if possible
    		DirectionTable.moveActor(obj, slot, angle);
        	setSpeed(flagAddr, angle);
    	}
    	
    	// For layer 1, angle 0 stores the vector (0, -1024), which advance turns into a decreasing
    	// y.
    	if(SpriteRotation.getLayer( flagAddr ) == 1 ){
	        setPosX(flagAddr, sin(angle));
	        setOffsetY(flagAddr,cos(angle));
    	}
    	else{
	        setPosX(flagAddr, FixedMath.sin(angle));
	        setOffsetY(flagAddr,-FixedMath.cos(angle));
    	}
	}

	public static final void turnTowards(SceneObject currObj, int flagAddr, int[] direction) {
		turnTowardsWithRetarget(currObj, flagAddr, direction, true);
	}
	
    /**
     * Rotate the sprite toward the given direction
     * @param currObj
     * @param flagAddr
     * @param direction
     * @param retarget When true, the linked actor state is rotated as well.
     */
    public static final void turnTowardsWithRetarget(SceneObject currObj, int flagAddr, int[] direction, boolean retarget) {
        int[] norm = new int[]{0, 1024};
        // The angle is measured from (0, 1024); a positive x is mirrored to 360 minus that angle,
        // so the result covers the whole circle.
        int angle = direction[0] > 0 ? 360 - FixedMath.angleBetween(direction, norm) : FixedMath.angleBetween(direction, norm);
        int len = FixedMath.length(direction);
        // A zero-length direction falls back to rotateTo, which also keeps len out of the division
        // below.
        if (len == 0) {
            rotateTo(currObj, flagAddr, angle);
            return;
        }
        int[] vec = new int[2];
        FixedMath.divideVector(vec, direction, -len);
        setSpeed(flagAddr, angle);
        setPosX(flagAddr, vec[0]);
        setOffsetY(flagAddr, vec[1]);
        if(retarget){
        	int require = 15;
        	int slot = currObj.getSlot( require );
        	if(slot != -1){
        		// Rotate Linked item if possible
        		DirectionTable.moveActor(currObj, slot, angle);
        	}
        }
    }

    public static final void initPosition(SceneObject currObj, int flagAddr) {
    	setSavedAngle(flagAddr, currObj.getX());
    	setSavedScale(flagAddr, currObj.getY());
    	// Each call multiplies the stored scale by Resources.baseWidth again, so repeated calls
    	// compound it.
    	setScale(flagAddr, getScale( flagAddr ) * Resources.baseWidth);
        rotateTo(currObj, flagAddr, 0);
    }

	public static final void advance(SceneObject currObj, int flagAddr, int delta) {
    	int speed = getScale( flagAddr );
        // Worked: scale 2048 and delta 512 give 1024; the half-speed flag makes it 512, and a
        // direction x of 1024 then yields dx = 512.
        speed = speed * delta >> 10;
        if(getSavedX( flagAddr ) == 1 ){ // Half speed
        	speed = speed >> 1;
        }
		int dx = speed * getPosX( flagAddr ) >> 10;
	    int dy = speed * getOffsetY( flagAddr ) >> 10;

        int oldX = currObj.getX();
        int oldY = currObj.getY();
		int newX = oldX + dx;
		int newY = oldY + dy;
		
		// The saved position receives the position before this move, and only for coordinates
		// whose freeze flag at offset 6 or 7 is 0.
		if(getSavedY(flagAddr) == 0 ){
	        setSavedAngle(flagAddr, oldX);
		}
		if(getSavedFlag( flagAddr ) == 0 ){
	        setSavedScale(flagAddr, oldY);
		}
		currObj.setX(newX);
		currObj.setY(newY);
    }

    public static final void clearSprite(SceneObject obj, int flagAddr) {
    }

	/**
	 * Every accessor reads or writes a fixed offset from flagAddr, so offsets 1 to 10 must stay
	 * distinct.
	 */
	public static final int getScale( int flagAddr ){
		return SceneObject.flags[ flagAddr + 1 ];
	}
	
	public static final void setScale( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 1 ] = value;
	}

	public static final int getSpeed( int flagAddr ){
		return SceneObject.flags[ flagAddr + 2 ];
	}
	
	public static final void setSpeed( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 2 ] = value;
	}

	public static final int getLayer( int flagAddr ){
		return SceneObject.flags[ flagAddr + 3 ];
	}
	
	public static final void setLayer( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 3 ] = value;
	}
	
	public static final int getSavedX( int flagAddr ){
		return SceneObject.flags[ flagAddr + 10 ];
	}
	
	public static final void setSavedX( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 10 ] = value;
	}
	
	public static final int getPosX( int flagAddr ){
		return SceneObject.flags[ flagAddr + 4 ];
	}
	
	public static final void setPosX( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 4 ] = value;
	}
	
	public static final int getOffsetY( int flagAddr ){
		return SceneObject.flags[ flagAddr + 5 ];
	}
	
	public static final void setOffsetY( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 5 ] = value;
	}
	
	public static final int getSavedY( int flagAddr ){
		return SceneObject.flags[ flagAddr + 6 ];
	}
	
	public static final void setSavedY( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 6 ] = value;
	}
	
	public static final int getSavedFlag( int flagAddr ){
		return SceneObject.flags[ flagAddr + 7 ];
	}
	
	public static final void setSavedFlag( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 7 ] = value;
	}
	
	public static final int getSavedAngle( int flagAddr ){
		return SceneObject.flags[ flagAddr + 8 ];
	}
	
	public static final void setSavedAngle( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 8 ] = value;
	}
	
	public static final int getSavedScale( int flagAddr ){
		return SceneObject.flags[ flagAddr + 9 ];
	}
	
	public static final void setSavedScale( int flagAddr, int value ){
		SceneObject.flags[ flagAddr + 9 ] = value;
	}
}
