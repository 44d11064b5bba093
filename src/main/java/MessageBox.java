/**
 * Shows one text resource full-screen through TextScroller, inside a window rectangle allocated
 * from RectStore on the first show and reused afterwards. draw repeats show's layout every frame
 * and reopens the text when the screen width changes. update advances the scroller and, once the
 * text is done, clears held keys and sends event 269 to Game.mapItemId, while idleTime drives a
 * blinking hint line.
 */
public class MessageBox {
	
	private static boolean active = false;
	private static int windowId = -1;
	/**
	 * Grows by at most 200 per update and wraps to 0 above 400, so the hint, drawn while it
	 * exceeds 200, appears for half of each cycle.
	 */
	private static int idleTime = 0;
	public static String hintText = null;
	public static int lastHeight = 0;
	public static int lastWidth = GameEngine.screenWidth;
	public static int messageId = 0;
	
	public static void show( int id ){
		active = true;
		idleTime = 0;
		if ( windowId == -1 ){
			windowId = RectStore.allocate();
		}
		
		int h = Math.min( GameEngine.screenWidth, GameEngine.screenHeight );
		// Subtraction binds tighter than the shift: on a 240 by 320 screen with a 16-pixel font, h
		// is 240 and top is (320 - 240 - 16) / 2 = 32; a landscape screen gives a negative top,
		// replaced below by the font height.
		int top = GameEngine.screenHeight - h - GameStateMachine.menuFont.getHeight() >> 1;
		int w = GameEngine.screenWidth;
		h = Math.min( GameEngine.screenWidth, GameEngine.screenHeight );
		lastWidth = w;
		messageId = id;
		if ( top <= 0 ){
			top = GameStateMachine.menuFont.getHeight();
		}
		RectStore.setRect( windowId, GameEngine.screenWidth - w >> 1, top, w, h - GameStateMachine.menuFont.getHeight() );
		TextScroller.open( ResourceManager.getString( id ), windowId, true, false, true, false );
		ResourceManager.releaseOne( id );
	}
	public static void draw(){
		Screen.setColor( 0, 0, 0 );
		Screen.fillRect( 0, 0, GameEngine.screenWidth, GameEngine.screenHeight );
		
		int h = Math.min( GameEngine.screenWidth, GameEngine.screenHeight );
		int top = GameEngine.screenHeight - h - GameStateMachine.menuFont.getHeight() >> 1;
		int w = GameEngine.screenWidth;
		h = Math.min( GameEngine.screenWidth, GameEngine.screenHeight );
		if ( top <= 0 ){
			top = GameStateMachine.menuFont.getHeight();
		}
		
		// Re-layout the text when the screen width changed
		if ( lastWidth != w ){
			lastWidth = w;
			RectStore.setRect( windowId, GameEngine.screenWidth - w >> 1, top, w, h - GameStateMachine.menuFont.getHeight() );
			TextScroller.open( ResourceManager.getString( messageId ), windowId, true, false, true, false );
			ResourceManager.releaseOne( messageId );
		}
		TextScroller.setTextPosition( GameEngine.screenWidth - w >> 1, top );
		TextScroller.draw();

		if ( idleTime > 200 ){
			BitmapFont font = GameStateMachine.menuFont;
			if ( hintText == null ){
				hintText   = ResourceManager.getString( 570360366 );
			}
			font.drawStringTopLeft( hintText, ( GameEngine.screenWidth - font.stringWidth( hintText ) ) / 2, GameEngine.screenHeight - font.getHeight() );
		}
	}
	
	public static void update( int deltaTime ){
		if ( active ){
			// active is read before update, so the update that sets finished still runs; the
			// event is sent on the next update, and only once.
			active = !TextScroller.finished;
			TextScroller.update( deltaTime );
			if ( !active ){
				KeyHandler.clearHeld();
				KeyHandler.modifierKeys = 0;
				Actors.sendEvent( Game.mapItemId, 269 );
			}
		}
		// Capping each step at 200 keeps one long frame from jumping past the hint window.
		idleTime += Math.min( 200, deltaTime );
		if ( idleTime > 400 ){
			idleTime = 0;
		}
	}
	
	public static boolean isActive(){
		return active;
	}
}
