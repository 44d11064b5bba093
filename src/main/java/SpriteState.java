/**
 * Holds one sprite's id, position and playback flags; the constructor calls reset, which sets
 * spriteId to -1, clears the frames and turns looping and active on.
 */
public class SpriteState {

	public int spriteId;
	public int x;
	public int y;
	public boolean active;
	private SpriteFrame [] frames; // The total frame list
	private int frameCount = 0;
	private boolean paused;
	private boolean looping;
	public boolean hidden;

	public SpriteState(){
		reset();
	}
	public void reset(){
		spriteId = -1;
		frames = null;
		frameCount = 0;
		looping = true;
		paused = false;
		active = true;
		x = 0;
		y = 0; 
		hidden = false;
		
	}
}
