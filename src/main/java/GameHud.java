/**
 * Keeps the in-game HUD as static state: a panel sprite, a row of life icons, a ten-cell bar
 * tracking one scene object's value, a counter sprite with an optional number, and an alternate
 * number. init must run before draw, since it creates every sprite and measures the bounds that
 * draw reads. setMode picks the panel animation and turns the HUD on or off, and refreshLabel
 * copies the target's value and maximum into segments. The counter shows while counterDepth is
 * above zero, so show and hide calls nest like a stack.
 */
public class GameHud {

	/**
	 * Set by setMode for modes 0 to 2 and by resetState, and cleared for mode 3 and unknown modes;
	 * draw renders the life icons only while it is true.
	 */
	public static boolean dirty;
	
	public static int maxValue;
	public static int progressValue;
	public static int lives;
	public static byte currentState;
	/**
	 * The last mode setMode accepted other than 3; resetState copies it back into currentState.
	 */
	public static byte previousState;
	public static int counterValue;
	public static int counterId;
	// Graphics
	public static AnimationPlayer counterSprite;
	public static AnimationPlayer fullSprite;
	public static AnimationPlayer emptySprite;
	public static AnimationPlayer endSprite;
	public static AnimationPlayer lifeSprite;
	public static AnimationPlayer panelSprite;
	public static int panelWidth;
	public static int panelHeight;
	
	/**
	 * Count of filled bar cells, from 0 to 10 while progress does not exceed the maximum.
	 */
	public static int segments;
	public static int counterWidth;
	public static int counterHeight;
	public static boolean visible;
	
	// Target bar data
	public static boolean hasTarget = false; // Indicates that the target's bar is shown.
	public static int targetId = -1; // The Obj's ID
	
	// Counter data
	public static int counterDepth = 0; // If > 0, the counter is drawn.
	/**
	 * Drawn by draw when non-negative; setActiveIndex stores any negative id as -1.
	 */
	private static int alternateId = -1;
	
	public static byte getState() {
		return currentState;
	}
	
	public static void resetState() {
		currentState = previousState;
		dirty = true;
	}
	
	/**
	 * Sets the object whose bar is shown; -1 hides the bar.
	 * @param id
	 */
	public static void setTarget( int id ) {
		// A new target's maximum is read on its first refresh.
		progressValue = 0;
		if ( id == -1 ){
			hasTarget = false;
		}
		else{
			hasTarget = true;
		}
		targetId = id;
	}
	
	/**
	 * Copies bounds entries 4 and 5 of the panel sprite into panelWidth and panelHeight, which the
	 * panel position and draw's life-icon origin use.
	 */
	private static void loadSprites() {
		panelWidth = panelSprite.bounds[ 4 ];
		panelHeight = panelSprite.bounds[ 5 ];
	}
	
	public static void init() {
		fullSprite = new AnimationPlayer();
		emptySprite = new AnimationPlayer();
		endSprite = new AnimationPlayer();
		lifeSprite = new AnimationPlayer();
		panelSprite = new AnimationPlayer();
		counterSprite = new AnimationPlayer();
		
		// All HUD sprites share the same source
		int i = 0;
		fullSprite.setSource( 5, i );
		emptySprite.setSource( 5, i );
		endSprite.setSource( 5, i );
		lifeSprite.setSource( 5, i );
		panelSprite.setSource( 5, i );
		counterSprite.setSource( 5, i );
		
		counterId = -1;
		counterValue = 0;
		
		fullSprite.play( 2, false, 0);
		emptySprite.play( 3, false, 0);
		endSprite.play( 4, false, 0);
		lifeSprite.play( 0, false, 0);
		panelSprite.play( 1, false, 0);
		// The panel, life and full sprites are measured here because loadSprites and draw read
		// their bounds entries.
		panelSprite.measureBounds();
		lifeSprite.measureBounds();
		fullSprite.measureBounds();

		{
			loadSprites();
			// Shifts bind looser than +, so x is (baseWidth + panelWidth) / 2; with baseWidth 240
			// and panelWidth 60 the panel sits at x 150.
			panelSprite.setPosition(
					( Resources.baseWidth + panelWidth >> 1 ),
					( Resources.baseHeight >> 1 )
					);
		}
		
		lives = 3;
		// State -1 matches no mode, so the HUD stays hidden until setMode is called.
		currentState = -1;
		previousState = -1;
		counterDepth = 0;
		alternateId = -1;
		hasTarget = false;
		targetId = -1;
		visible = false;
	}
	
	public static final boolean isReady() {
		return dirty;
	}

	/**
	 * Every call with an id raises counterDepth by one, so each needs a later call with -1 to hide
	 * the counter again; the animation is replayed and remeasured only when the id changes, so
	 * repeated calls with one id keep it running.
	 */
	public static final void showCounter( int counterObjId, int value ) {
		if ( counterObjId == -1 ){
			decrementCount();
			return;
		}
		incrementCount();
		if ( counterId != counterObjId ){
			counterSprite.play( counterObjId, false, 0);
			counterId = counterObjId;
			counterSprite.measureBounds();
			counterWidth = counterSprite.bounds[ 4 ];
			counterHeight = counterSprite.bounds[ 5 ] ;
		}
		counterValue = value;
	}
	
	public static final void showCounterAt( int counterObjId ) {
		if ( counterObjId == -1 ){
			decrementCount();
			return;
		}
		incrementCount();
		if ( counterId != counterObjId ){
			counterSprite.play( counterObjId, false, 0);
			counterId = counterObjId;
			counterSprite.measureBounds();
			counterWidth = counterSprite.bounds[ 4 ];
			counterHeight = counterSprite.bounds[ 5 ] ;
		}
		// A negative value hides the number
		counterValue = -1;
	}
	
	/**
	 * Clamping at 0 makes extra hide calls harmless.
	 */
	public static final void decrementCount() {
		counterDepth--;
		if ( counterDepth < 0 ){
			counterDepth = 0;
		}
	}
	
	public static final void incrementCount() {
		counterDepth++;
	}
	
	public static final void setActiveIndex( int id ) {
		if ( id < 0 ){
			alternateId = -1;
		}
		else{
			alternateId = id;
		}
	}
	
	/**
	 * A new maximum fills all ten cells until setProgress recomputes them.
	 */
	public static final void setTotal(int max) {
		maxValue = max;
		segments = 10;
	}

	/**
	 * maxValue must be non-zero here; multiplying before the integer division keeps precision,
	 * e.g. progress 37 of 100 gives 370 / 100 = 3 filled cells.
	 */
	public static final void setProgress(int prog) {
		progressValue = prog;
		segments = prog*10;
		segments = segments / maxValue;
	}

	/**
	 * Modes 0, 1, 2 and 3 play panel animations 1, 7, 6 and 6; any other mode hides the HUD and
	 * returns before previousState changes.
	 */
	public static final void setMode( byte mode) {
		int action = -1;
		byte newState = mode;
		currentState = mode;
		dirty = true;
		
		switch (mode) {
	    	case 0: {
				action = 1;
	    	} break;
	    	
	    	case 1: {
				action = 7;
	    	} break;
	    	
	    	case 2: {
				action = 6;
	    	} break;
	    	
	    	case 3: {
	    		// Shows the animation but keeps the previous state
				action = 6;
	    		newState = previousState;
				// With dirty false, draw shows the panel but not the life icons.
				dirty = false;
	    	} break;
	    	
	    	default: {
	    		visible = false;
				dirty = false;
	    		return;
	    	}
    	}
		
		previousState = newState;
		panelSprite.play( action, false, 0);
		loadSprites();
		visible = true;
	}
	
	public static final void setLives(int lifeCount) {
		lives = lifeCount;
	}

	public static final int getLives() {
		return lives;
	}

	public static final void loseLife() {
		lives--;
	}

	public static final void refreshLabel( int state ) {
		// Read the current values from the target object.
		if( hasTarget ){
			int require = 19;
			// hasTarget implies targetId is not -1, so get receives an id set through setTarget.
			SceneObject otherObj = SceneObject.get( targetId );
			int slot = otherObj.getSlot( require );

			if ( slot != -1 ){
				// The maximum is read only while progress is 0, so it is taken on the first
				// refresh after setTarget.
				if ( progressValue == 0 ){
					int maxLife = StateApplyBehavior.getMaxValue(slot);
					setTotal( maxLife );
				}
				int value = StateApplyBehavior.getValue(slot);
				setProgress( value );
			}
		}
	}
	
	public static final boolean hasCounter(){
		return counterId != -1 && counterDepth > 0;
	}
	
	public static final boolean hasAlternate(){
		return alternateId >= 0;
	}
	
	/**
	 * Nothing is drawn, not even the flag marker below, while the camera follows no object.
	 */
	public static final void draw(){
		if ( Camera.getFollowedIndex() == -1 ){
			return;
		}

		// There is a prerequisite to showing the panels
		if ( visible && !MessageScreen.active && !ScriptFlagOp.pending
				&& SceneObject.get( Camera.getFollowedIndex() ).getKind() != 160 ){
			
			int left;
			int count;
			int lastLeft;
			
			panelSprite.render();
			// Life icons start one icon width past the panel's x plus half its width, and step
			// right by one icon width each.
			int barLeft = panelSprite.x + ( panelWidth >> 1 ) + lifeSprite.bounds[ 4 ];
			int barTop = panelSprite.y;
			count = lives;
			int i = 0;
			lifeSprite.sequence = i;
			if ( isReady() ){
				for ( i = 0; i < count; i++ ){
					lifeSprite.setPosition( barLeft, barTop );
					lifeSprite.render();
					barLeft += lifeSprite.bounds[ 4 ];
				}
			}
			if ( hasTarget ){
				// The ten cells end 35 pixels from the right edge: with screenWidth 240 and a cell
				// width of 8, left is 125, the cells span 125 to 205 and the end sprites are drawn
				// at 125 and 205.
				left = GameEngine.screenWidth - 35 - ( fullSprite.bounds[ 4 ] * 10 );
				int top = barTop;
				lastLeft = left;
				endSprite.setPosition( lastLeft, top );
				endSprite.render();
				for ( i = 0; i < 10; i++ ){
					// With segments 3, cells 0 to 2 use the full sprite and cells 3 to 9 the empty
					// one.
					if ( i < segments ){
						fullSprite.setPosition( left, top );
						fullSprite.render();
					}
					else{
						emptySprite.setPosition( left, top );
						emptySprite.render();
					}
					left += fullSprite.bounds[ 4 ];
				}
				endSprite.setPosition( left, top );
				endSprite.render();
			}
			if ( hasCounter() ){
				// The counter sprite is centred on x = screenWidth - 35, the same right margin the
				// bar uses.
				counterSprite.setPosition( GameEngine.screenWidth - 35 - ( counterWidth >> 1 ), panelSprite.y );
				counterSprite.render();
				// A negative value hides the number
				if ( counterValue >= 0 ){
					GameFlow.font.drawString( " " + counterValue, GameEngine.screenWidth - 35 - ( counterWidth ), panelSprite.y, 10 );
				}
			}
			if ( hasAlternate() ){
				int alt_width = 20;
				int alt_height = 20;
				int alt_x = GameEngine.screenWidth - 35 - ( alt_width );
				int alt_y = panelSprite.y + ( alt_height >> 1 ) - ( GameFlow.font.getHeight() >> 1 );
				// The buffer taken from the pool is handed back by release after drawing, so take
				// and release must stay paired.
				char [] stringBuffer = CharBufferPool.take();
				int stringLen = CharBufferPool.formatNumber( alternateId, stringBuffer, false );
				GameFlow.font.drawCharsInClip(stringBuffer, 0, stringLen, 
						alt_x, alt_y,
						0, 0, 
						GameEngine.screenWidth, GameEngine.screenHeight, 
						10
						);
				CharBufferPool.release();
			}
		}
		
		// This marker is drawn even when the panels are hidden, as long as the camera follows an
		// object.
		if (Game.cursorVisible && Actors.isFlagged()) {
			Screen.setColor(0xFF0000);
			Screen.fillRect(GameEngine.screenWidth - 10, panelSprite.y, 10, 10);
		}
	}
}
