/**
 * Single static textbox that shows one text at a time. init() must run before open(), because
 * open() copies into the three rects that init() allocates.
 */
public class TextScroller {

	public static int maxLinesOverride    = 0;
	public static int scrollOffset        = 0;
	
	public static boolean active;
	public static boolean paused;
	public static int pauseCount = 0;
	public static int pauseTimer = 0;
	public static String text;
	public static int savedPosition;
	public static boolean scrollable; // If true, the text is revealed gradually and paged with the accept key
	public static boolean hasHeader;
	public static boolean centered;
	public static boolean hasMoreAbove;
	
	public static int visibleLineCount;
	// Read and written by save() and restore().
	public static int topLine; // The top line visible in the textbox
	public static int textX; // The x offset of the text
	public static int textY; // The y offset of the text
	
	public static boolean atLastLine; 
	public static boolean reachedEnd;
	
	/**
	 * lineData[1][i] and lineData[2][i] give the start and length of line i within lineData[0];
	 * draw() indexes them from topLine up to topLine + visibleLineCount - 1.
	 */
	public static char[][] lineData; // [0] characters, [1] line starts, [2] line lengths
	public static int scrollRemainder; // Just a helper to properly convert the speed into number of lines scrolled;
	public static int lineCursor; // This counts the number of currently revealed characters;
	public static boolean finished; //True when the player has already acknowledged the final message;
	public static boolean instant; //True when the text is revealed from its start;
	
	public static Tween [] frames; 
	public static int textWindowId;
	public static int frameWindowId;
	public static int cursorWindowId;
	public static int spare = 0;

	public static void setTextPosition( int x, int y ){
		RectStore.setX( textWindowId, x );
		RectStore.setY( textWindowId, y );
	}
	
	public static void init(){
		frames = new Tween[ 3 ];
		for ( int i = 0; i < frames.length; i++ ){
			frames[ i ] = new Tween();
		}
		textWindowId = RectStore.allocate();
		frameWindowId = RectStore.allocate();
		cursorWindowId = RectStore.allocate();
		paused = false;
		pauseCount = 0;
		pauseTimer = 0;
	}

	/**
	 * Start drawing the textbox
	 * @param text
	 * @param windowId
	 * @param scrollable
	 * @param header draw the frame around the text
	 * @param centered
	 * @param instant  If true, the reveal cursor starts at the beginning of the text
	 */
	public static void open( String text, int windowId, boolean scrollable, boolean header, boolean centered , boolean instant ){
		// reset
		hasMoreAbove = false;
		topLine = 0;
		scrollRemainder = 0;
		// A non-scrollable text starts as finished, so the accept-key paging branch in update
		// never runs for it; such text is moved only by clampTopLine.
		finished = !scrollable;
		textX = 0;
		textY = 0;
		active = true;
		atLastLine = false;
		paused = false;
		pauseCount = 0;
		pauseTimer = 0;
		
		TextScroller.scrollable = scrollable;
		TextScroller.hasHeader = header;
		TextScroller.centered = centered;
		TextScroller.text = text;
		// Both rects start as the caller's window; only the text rect is then inset, so the frame
		// keeps the outer bounds.
		RectStore.copyRect( windowId, textWindowId );
		RectStore.copyRect( windowId, frameWindowId );
		
		if(header){
			// With a header the text is inset 5 on every side, then loses 2 more from width and
			// height.
			RectStore.inflateRect( textWindowId, -5 );
			RectStore.growWidth( textWindowId, -2 );
			RectStore.growHeight( textWindowId, -2 );
		}
		
		
		
		lineData = GameFlow.font.wrapText( text, RectStore.getWidth( textWindowId ) );
		int numLines = lineData[ 1 ].length;
		// Line pitch is the font height minus 10; for example, a 24-pixel font gives 14 pixels per
		// line, so 5 lines need 70.
		int totalHeight = numLines * ( GameFlow.font.getHeight()-10);
		
		// If the text doesn't fit and the window height isn't defined, make it the total height of
		// the text.
		if ( !scrollable && totalHeight > RectStore.getHeight( textWindowId ) ){
			if ( RectStore.getHeight( textWindowId ) <= 0 ){
				RectStore.setHeight( textWindowId, totalHeight );
			}
			else {
				// Leave room for the scroll arrows above and below the text.
				int scrollSpace = GameFlow.dataFile.getHeight();
				// This flag turns on the up/down arrows in draw(), and the rect shrinks by one
				// arrow height at the top and bottom to make room.
				hasMoreAbove = true;
				RectStore.moveY( textWindowId, scrollSpace );
				RectStore.growHeight( textWindowId, -scrollSpace * 2 );

			}
		}
		
		// Assign number of visible lines
		if ( maxLinesOverride > 0 && scrollable ){
			// The override applies only to scrollable text; otherwise the count is however many
			// whole lines fit the rect.
			visibleLineCount = Math.min( numLines, maxLinesOverride );
		}
		else {
			// Integer division rounds down; for example, height 100 with pitch 14 gives 7 lines,
			// capped at the line count.
			visibleLineCount = Math.min( numLines, RectStore.getHeight( textWindowId ) / ( GameFlow.font.getHeight() - 10) );
		}
		
		// Center the visible lines vertically
		if ( scrollable ){
			int visibleSize = visibleLineCount * ( GameFlow.font.getHeight() - 10);
			if ( visibleSize < RectStore.getHeight( textWindowId ) ){
				int margin = RectStore.getHeight( textWindowId ) - visibleSize;
				// The rect shifts by half the margin and shrinks by all of it; for an odd margin
				// such as 9 that is 4 above and 5 below.
				RectStore.moveY( textWindowId, margin / 2 );
				RectStore.growHeight( textWindowId, -margin );
				RectStore.moveY( frameWindowId, margin / 2 );
				RectStore.growHeight( frameWindowId, -margin );
			}
		}
		
		// Animation works by moving the reveal cursor from the start of the text to the end of the last line
		// Find the last visible line and the character position at its end.
		int lastLineOfWindow = Math.max( Math.min( numLines - 1, topLine + visibleLineCount - 1 ), 0 );
		int lastLineChar = lineData[ 1 ][ lastLineOfWindow ] + lineData[ 2 ][ lastLineOfWindow ];
		
System.out.println("DEBUG PASS LAST CHAR");
		TextScroller.instant = instant;
		if ( instant ){
			// Put reveal cursor at the very beginning, so it can animate from the beginning.
			lineCursor = 0;
		}
		else {
			// Place the reveal cursor at the end of the last line, so the text shows at once.
			lineCursor = lastLineChar;
		}
	}
	
	/**
	 * Advances the intro animation, the blinking and the paging of the text.
	 * @param delta
	 */
	public static void update( int delta ){
		
		// Wait until the intro animation of the textbox window is over
		if ( !frames[ 0 ].isFinished() ){
			frames[ 0 ].update( delta );
		}
		else {
			// Blink the text a few times
			if ( !instant && pauseCount < 6 ){
				pauseTimer += delta;
				if ( pauseTimer > 33 ){
					paused = !paused;
					pauseTimer = 0;
					pauseCount ++;
				}
				if ( pauseCount >= 6 ){ // Make sure the text ends up visible
					paused = false;
				}
			}
			
			if ( scrollable ){
				scroll( delta );
			}
			else if ( KeyHandler.isHeld( 16 ) && !finished ){
				int numLines = lineData[ 2 ].length;

				// START copied from scroll() method
				int lastLineOfWindow = Math.max( Math.min( numLines - 1, topLine + visibleLineCount - 1 ), 0 );
				int lastLineChar = lineData[ 1 ][ lastLineOfWindow ] + lineData [ 2 ][ lastLineOfWindow ];
				atLastLine = lastLineOfWindow >= numLines - 1;
				// FINISH copied from scroll().
				
				if ( atLastLine ){
					finished = true;
				}
				else {
					topLine = findNextLine();
					// To handle when new line exceeds the whole textboxWindow
					if ( topLine + visibleLineCount > numLines ){
						visibleLineCount = numLines - topLine;
						lineCursor = lastLineChar;
					}
				}
			}
			
			// clampTopLine only moves non-scrollable text.
			clampTopLine();
		}
	}

	/**
	 * Reveals one character per 20 time units up to the end of the last visible line, then pages
	 * when the accept key (16) is held.
	 */
	public static void scroll( int delta ){
		int numLines = lineData[ 2 ].length;
		
		// Find the last visible line and the character position at its end.
		int lastLineOfWindow = Math.max( Math.min( numLines - 1, topLine + visibleLineCount - 1 ), 0 );
		int lastLineChar = lineData[ 1 ][ lastLineOfWindow ] + lineData [ 2 ][ lastLineOfWindow ];
		
		scrollRemainder += delta;
		// Update number of characters revealed, one per 20 time units
		lineCursor += scrollRemainder / 20;
		scrollRemainder -=  scrollRemainder / 20 * 20;
		if ( lineCursor > lastLineChar ){
			lineCursor = lastLineChar;
		}
		
		boolean held = KeyHandler.isHeld( 16 );
		// If reveal animation completed
		if ( lineCursor == lastLineChar ){
			atLastLine = lastLineOfWindow >= numLines - 1;
			if ( lineCursor > 0 ){
				reachedEnd = true;
			}
			// A held key first completes the reveal in the else branch; if it is still held on a
			// following update once the page is complete, the text pages or finishes.
			if ( held && !finished ){
				if ( atLastLine ){
					finished = true;
				}
				else {
					topLine = findNextLine();
					// To handle when new line exceeds the whole textboxWindow
					if ( topLine + visibleLineCount > numLines ){
						visibleLineCount = numLines - topLine;
					}
				}
			}
		}
		else {
			if ( held ){
				if ( lineCursor != lastLineChar ){
					lineCursor = lastLineChar;
				}
			}
			else {
				reachedEnd = false;
			}
		}
	}
	
	/**
	 * Returns the first line after the visible page, skipping lines made of a single '\n'. It
	 * stops at numLines - 1 at most, so it never skips past the last line.
	 */
	public static int findNextLine(){
		int numLines = lineData[ 2 ].length;
		int nextLine = topLine + visibleLineCount;
		// Skip over empty lines that consist of a single newline.
		while (	nextLine < numLines - 1 &&
				lineData[ 2 ][ nextLine ] == 1 && 
				lineData[ 0 ][ lineData[ 1 ][ nextLine ] ] == '\n' ){
			nextLine ++;
		}
		return nextLine;
	}
	/**
	 * When paused is set, the whole box is skipped, which produces the blink in update.
	 */
	public static void draw(){
		if ( !active || paused ){
			return;
		}
		
		if(hasHeader){
			drawFrame();
		}
		int clipWidth  = GameEngine.screenWidth;
		int clipHeight = GameEngine.screenHeight;
		int numLines = lineData[ 1 ].length;
		char [] textData = lineData[ 0 ];
		char [] lineStarts = lineData[ 1 ];
		char [] lineSizes = lineData[ 2 ];
		
		int finalChar;
		// Up to where do we want to show the characters of this line. Anything over this char are invisible
		finalChar = -1;
		if ( scrollable ){
			finalChar = lineCursor;
		}
		
		// Code to fix dialog frame Y-position
		if(GameStateMachine.state == 8){
			if(RectStore.getY( textWindowId )< GameFlow.dataFile.getHeight()){
				textY = GameFlow.dataFile.getHeight()-RectStore.getY( textWindowId )+1;
			}
			
				if(GameEngine.textboxYOffset > 0){
					textY = GameFlow.dataFile.getHeight()-RectStore.getY( textWindowId )+GameEngine.textboxYOffset;
				}
		}
		
		
		// Non-scrollable text is centred vertically inside its rect; scrollable text was already
		// centred by open().
		int lineY = textY + RectStore.getY( textWindowId ) + ( scrollable ? 0 : ( RectStore.getHeight( textWindowId ) -  visibleLineCount * ( GameFlow.font.getHeight() -10) ) / 2 );
		if ( scrollable ){
			lineY += scrollOffset;
		}
		for ( int i = 0; i < visibleLineCount; i++ ){
			int lineX = textX + RectStore.getX( textWindowId );
			int charPos = lineStarts[ i + topLine ], charLen = lineSizes[ i+ topLine ];
			int len = charLen;
			// A line cut by the reveal cursor draws only its revealed prefix; a zero or negative
			// length skips the line.
			if ( finalChar > -1 && charPos + charLen > finalChar ){
				len = finalChar - charPos;
			}
			
			if ( len > 0 ){
				if( centered ){
					int textWidth = GameFlow.font.substringWidth(text, charPos, lineSizes[ i + topLine ]);
					lineX += ( RectStore.getWidth( textWindowId ) - textWidth )/ 2;
				}
				
				GameFlow.font.drawCharsInClip( textData, charPos, len,
						lineX , lineY , 0, 0, clipWidth, clipHeight, 20 );
			}
			
			
			lineY += GameFlow.font.getHeight()-10;
		}
		// Draw up/down arrows to show that there is more text to be viewed.
		if ( hasMoreAbove ){
			// The arrows bob by Hud.elapsedTime / 4, scaled to within half the arrow height.
			int x = textX + ( RectStore.getX( frameWindowId ) + (RectStore.getWidth( frameWindowId ) - GameFlow.dataFile.getWidth() )/ 2 );
			int arrowHalfHeight = GameFlow.dataFile.getHeight() / 2;
			int verticalScroll = Hud.elapsedTime / 4;
			verticalScroll = Hud.scaleValue( verticalScroll,
											 arrowHalfHeight,
											 true );
			if ( topLine != 0 ){
				GameFlow.dataFile.draw( x, textY + RectStore.getY( textWindowId ) - GameFlow.dataFile.getHeight() - verticalScroll );
			}
			if ( topLine + visibleLineCount < numLines ){
				GameFlow.dataFile.drawWithOp( x, textY + RectStore.getY( textWindowId ) + RectStore.getHeight( textWindowId ) + verticalScroll, 1 );
			}
		}
	}

	/**
	 * Draws into cursorWindowId as scratch space, so frameWindowId keeps its full size across
	 * animation frames.
	 */
	public static void drawFrame(){
		int cursor = TextScroller.cursorWindowId;
		RectStore.copyRect( frameWindowId, cursor );
		
		// Scale the frame while its intro animation runs
		if ( !frames[ 0 ].isFinished() ){
			int anim = frames[ 0 ].getValue();
			// The tween value is fixed point with 1024 as full size; for example, 512 halves the
			// box, and it stays centred by moving half the lost size.
			int w = RectStore.getWidth( cursor ) * anim >> 10;
			int h = RectStore.getHeight( cursor ) * anim >> 10;
			RectStore.moveX( cursor, (RectStore.getWidth( cursor ) - w ) / 2 );
			RectStore.moveY( cursor, (RectStore.getHeight( cursor ) - h ) / 2 );
			RectStore.setWidth( cursor, w );
			RectStore.setHeight( cursor, h );
		}
		
		Screen.setColor( 0x00000000 );
		Screen.fillRect( RectStore.getX( cursor ), 
				 RectStore.getY( cursor ), 
				 RectStore.getWidth( cursor ) - 1, 
				 RectStore.getHeight( cursor ) - 1 );
		
		Screen.setColor( 0x00000000 );
		Screen.drawLine(RectStore.getX( cursor ) + RectStore.getWidth( cursor ) - 1,
						RectStore.getY( cursor ),
						RectStore.getX( cursor ) + RectStore.getWidth( cursor ) - 1,
						RectStore.getY( cursor ) + RectStore.getHeight( cursor ) - 1);
		Screen.drawLine(RectStore.getX( cursor ),
						RectStore.getY( cursor ) + RectStore.getHeight( cursor ) - 1,
						RectStore.getX( cursor ) + RectStore.getWidth( cursor ) - 1,
						RectStore.getY( cursor ) + RectStore.getHeight( cursor ) - 1);
		
		
		Screen.setColor( 0x00000000 );
		Screen.drawLine(RectStore.getX( cursor ) + RectStore.getWidth( cursor ),
				RectStore.getY( cursor ) + 1,
				RectStore.getX( cursor ) + RectStore.getWidth( cursor ),
				RectStore.getY( cursor ) + RectStore.getHeight( cursor ));
		Screen.drawLine(RectStore.getX( cursor ) + 1,
				RectStore.getY( cursor ) + RectStore.getHeight( cursor ),
				RectStore.getX( cursor ) + RectStore.getWidth( cursor ),
				RectStore.getY( cursor ) + RectStore.getHeight( cursor ));
	}
	
	/**
	 * While up or down (keys 256 and 128) is held, non-scrollable text moves 2 lines per update
	 * and is clamped to [0, numLines - visibleLineCount].
	 */
	public static void clampTopLine(){
		int numLines = lineData[ 1 ].length;
		
		boolean up = KeyHandler.isHeld( 256 );
		boolean down = KeyHandler.isHeld( 128 );
		
		if ( !scrollable ){
			if ( up ){
				topLine -= 2;
			}
			else if ( down ){
				topLine += 2;
			}
			if ( topLine + visibleLineCount >= numLines ){
				topLine = numLines - visibleLineCount;
			}
			// This runs after the upper clamp, so text shorter than the window always ends at line
			// 0.
			if ( topLine < 0 ){
				topLine = 0;
			}
		}
	}

	
	/**
	 * Chains three tweens: 512 to 1200 to 850 to 1024, so the frame overshoots and settles at full
	 * size.
	 */
	public static void initSprites(){
		frames[0].start( 512, 1200, 3000, 0 );
		frames[1].start( 1200, 850, 3200, 0 );
		frames[2].start( 850, 1024, 3200, 0 );
		
		frames[0].next = frames[1];
		frames[1].next = frames[2];
		frames[2].next = null;
	}
	
	/**
	 * The array needs at least 10 entries. Slot 8 records whether the intro animation had
	 * finished.
	 */
	public static void save( int [] dataArray ){
		dataArray[ 0 ] = savedPosition;
		dataArray[ 1 ] = topLine;
		dataArray[ 2 ] = textX;
		dataArray[ 3 ] = textY;
		dataArray[ 4 ] = scrollRemainder;
		dataArray[ 5 ] = lineCursor;
		dataArray[ 7 ] = visibleLineCount;
		dataArray[ 6 ] = finished ? 1 : 0;
		dataArray[ 9 ] = centered ? 1 : 0;
		dataArray[ 8 ] = frames[ 0 ].isFinished() ? 1 : 0;
	}

	// The text and layout options are not part of the saved data, so they are passed in.
	public static void restore( String text, int windowId, boolean scrollable, boolean hasHeader, boolean centered, int [] dataArray ){
		// open() resets everything first; the saved fields below then overwrite the reset values.
		open( text, windowId, scrollable, hasHeader, centered, instant );
		
		
		savedPosition = dataArray[ 0 ];
		topLine = dataArray[ 1 ];
		textX = dataArray[ 2 ];
		textY = dataArray[ 3 ];
		scrollRemainder = dataArray[ 4 ];
		lineCursor = dataArray[ 5 ];
		visibleLineCount = dataArray[ 7 ];
		finished = dataArray[ 6 ] == 1;
		TextScroller.centered = dataArray[ 9 ] == 1;
		// The intro replays only if it had not finished when the state was saved.
		if ( dataArray[ 8 ] == 0 ){
			initSprites();
		}
	}
}
