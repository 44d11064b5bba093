/*
 * Keeps a camera focus point in coordinates scaled by 1024 and turns it into a pixel viewport
 * clamped to the map. startFollow and moveTo set a target point. update steps focusPos toward
 * targetPos using velocity and speedScale, switches from mode 1 to mode 2 once the target is
 * reached, and then calls clampViewport to rebuild the view rectangle. keepInView either tests an
 * object's hit box against that rectangle or pushes the object back inside it. All state is static
 * and shared, and viewLeft through viewBottom always reflect the most recent clampViewport call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Camera
{
	/**
	 * Current focus point in fixed point; clampViewport shifts it right by 10 to get pixels.
	 */
	public static int[]  focusPos = new int[2];
	/**
	 * The point focusPos moves toward; moveTo returns early when it is asked for the same point.
	 */
	public static int[]  targetPos = new int[2];
	public static int scrollLimit = Resources.cellWidth << 2 << 10;
	/**
	 * Per-axis step factors set by moveTo, and zeroed on instant moves and on arrival in mode 1.
	 */
	public static int[]  velocity = new int[2];
	public static int speedScale      = 0;
	/**
	 * A value of -1 means no actor is followed, and update then returns at once.
	 */
	public static int followedIndex = -1;
	public static int offsetX;      // X offset from followed actor
	public static int offsetY;      // Y offset from followed actor
	public static int lookAheadScale;      // camera movement speed (scaled by Resources.cellWidth)
	public static int pullFactor;      // actor velocity influence on camera
	/**
	 * 0 is idle, 1 is moving to the follow start point, and 2 is tracking the actor every frame;
	 * update moves mode 1 to mode 2.
	 */
	public static byte  mode = 0;
	/**
	 * The viewport corner as it was before the latest clampViewport call.
	 */
	public static int prevViewLeft;
	public static int prevViewTop;
	public static short viewLeft   = 0;
	public static short viewTop    = 0;
	public static short viewRight  = 0;
	public static short viewBottom = 0;
	public static int shakeX = 0;
	public static int shakeY = 0;
	public static Image bufferImage = null;
	public static Image backImage = null;
	public static Graphics bufferGraphics = null;
	public static Graphics backGraphics = null;
	public static boolean needsRedraw = true;
	public static int lastX = 0;
	public static int lastY = 0;
	public static boolean needsBackRedraw = true;
	public static int clipX1 = 0;
	public static int clipY1 = 0;
	public static int clipX2 = 0;
	public static int clipY2 = 0;
	public static int marginX = 0;
	public static int marginY = 0;
	public static int padLeft = 0;
	public static int padTop = 0;
	public static int padRight = 0;
	public static int padBottom = 0;
	private static int scratchX = 0;
	private static int scratchY = 0;

	/**
	 * Offsets, lookAheadScale and pullFactor keep their old values, because nothing here resets
	 * them.
	 */
	public static final void resetView()
	{
		viewLeft = 0; viewTop = 0;
		viewRight = 0; viewBottom = 0;
		
		prevViewLeft = 0; prevViewTop = 0;
		focusPos[0] = 0; focusPos[1] = 0;
		
		targetPos[0] = 0; targetPos[1] = 0;
		scrollLimit = Resources.cellWidth << 2 << 10;
		velocity[0] = 0; velocity[1] = 0;
		followedIndex = -1;
		mode = 0;
	}

	/**
	 * Does nothing if SceneObject.get returns null. Mode 1 makes update glide to the actor, or
	 * jump there when instant is set, before tracking begins.
	 */
	public static final void startFollow(int index, int offX, int offY, int speed, int pull, boolean instant)
	{
		GameEntity entity = SceneObject.get(index);
		if (entity != null)
		{
			followedIndex = index;
			offsetX = offX * Resources.cellWidth;
			offsetY = offY * Resources.cellHeight;
			lookAheadScale = speed * Resources.cellWidth;
			pullFactor = pull;
			speedScale = speed * Resources.cellWidth;
			setMode((byte) 1);
			moveTo(entity.getX() + offsetX, entity.getY() + offsetY, instant);
		}
	}

	public static final int getFollowedIndex() { return followedIndex; }

	public static final void setMode(byte m) { mode = m; }

	public static final void moveTo(int tx, int ty, boolean instant)
	{
		// Ignoring a repeated target keeps velocity from being recomputed every frame while the
		// camera tracks the same point.
		if ((tx == targetPos[0]) && (ty == targetPos[1])) return;
		targetPos[0] = tx;
		targetPos[1] = ty;
		speedScale = lookAheadScale;
		if (instant)
		{
			focusPos[0] = tx;
			focusPos[1] = ty;
			// In mode 1 the view is rebuilt at once, so an instant jump shows this frame; in other
			// modes update clamps later.
			if (mode == 1) { clampViewport(); }
			velocity[1] = (velocity[0] = 0);
			return;
		}
		// Half the remaining offset is normalized. Components from 0 to 127 are then raised to 128
		// so that a short move still advances, and each sign is flipped where the target lies at a
		// lower coordinate.
		velocity[0] = (targetPos[0] - focusPos[0]) >> 1;
		velocity[1] = (targetPos[1] - focusPos[1]) >> 1;
		FixedMath.normalize(velocity, velocity);
		velocity[0] = ((velocity[0] < 128) && (velocity[0] >= 0)) ? 128 : velocity[0];
		velocity[1] = ((velocity[1] < 128) && (velocity[1] >= 0)) ? 128 : velocity[1];
		velocity[0] = ((targetPos[0] - focusPos[0]) < 0) ? (-velocity[0]) : velocity[0];
		velocity[1] = ((targetPos[1] - focusPos[1]) < 0) ? (-velocity[1]) : velocity[1];
	}

	public static final void updateNothing() {}

	public static final void update(int dt)
	{
		updateNothing();
		
		if (followedIndex == -1) { return; }
		
		SceneObject e = SceneObject.get(followedIndex);
		if (e.getKind() == -1) { return; }
		
		// Tracking: the target is the actor plus the offset, led ahead by pullFactor times the
		// rotation slot's scale and position. Without a rotation slot, or when pullFactor is 0,
		// the focus snaps straight onto the actor.
		if (mode == 2)
		{
			int tx = offsetX + e.getX();
			int ty = offsetY + e.getY();
			
			int slot = e.getSlot(14);
			if ((slot != -1) && (pullFactor != 0))
			{
				int factor = (pullFactor * SpriteRotation.getScale(slot)) >> 10;
				int dx = (factor * SpriteRotation.getPosX(slot)) >> 10;
				int dy = (factor * SpriteRotation.getOffsetY(slot)) >> 10;
				if ((dx != 0) || (dy != 0)) { moveTo(tx + dx, ty + dy, false); }
			}
			else
			{
				focusPos[0] = tx;
				focusPos[1] = ty;
			}
		}
		
		for (int axis = 0; axis < 2; axis++)
		{
			if (focusPos[axis] != targetPos[axis])
			{
				// Example: velocity 1024 and speedScale 64 give 64. With dt 40 that becomes
				// 64*40*2 >> 10 = 5 units this frame, and the axis snaps once it is 10 units or
				// less from the target, so it cannot overshoot.
				int delta = (velocity[axis] * speedScale) >> 10;
				delta = ((delta * dt) << 1) >> 10;
				if (Math.abs(focusPos[axis] - targetPos[axis]) <= (delta << 1)) { focusPos[axis] = targetPos[axis]; }

				else { focusPos[axis] += (focusPos[axis] < targetPos[axis]) ? delta : (-delta); }

			}
		}
		
		if (mode == 1)
		{
			// Arrival ends the approach, and event 214 tells the followed actor that tracking has
			// begun.
			if ((focusPos[0] == targetPos[0]) && (focusPos[1] == targetPos[1]))
			{
				velocity[1] = (velocity[0] = 0);
				if (followedIndex != -1)
				{
					mode = 2;
					Actors.sendEvent(followedIndex, 214);
				}
				else { mode = 0; }
			}
		}

		clampViewport();
	}

	public static final void clampViewport()
	{
		// The centre is clamped to half a screen from each map edge. Example: screen width 240 and
		// focus x 50 px give fx 120 and viewLeft 0. When the map is narrower than the screen, the
		// right-edge clamp wins and viewLeft goes negative.
		short cx = (short)(GameEngine.screenWidth >> 1);
		short cy = (short)(GameEngine.screenHeight >> 1);
		short fx = (short)(focusPos[0] >> 10);
		short fy = (short)(focusPos[1] >> 10);
		if (fx < cx) { fx = cx; }
		if (fy < cy) { fy = cy; }
		if ((fx + cx) > GameMap.width) { fx = (short)(GameMap.width - cx); }
		if ((fy + cy) > GameMap.height) { fy = (short)(GameMap.height - cy); }
		prevViewLeft = viewLeft; prevViewTop = viewTop;
		viewLeft = (short)(fx - cx); viewTop = (short)(fy - cy);
		viewRight = (short)(viewLeft + GameEngine.screenWidth);
		viewBottom = (short)(viewTop + GameEngine.screenHeight);
	}

	public static boolean keepInViewDefault(SceneObject obj, boolean flag)
	{
		return keepInView(obj, flag, true);
	}

	/**
	 * With limit set, it shrinks the box to three quarters if expand is true, pushes the object so
	 * its full hit box lies inside the view, and returns true. Otherwise it returns whether the
	 * box overlaps the view.
	 */
	public static boolean keepInView(SceneObject obj, boolean limit, boolean expand)
	{
		boolean visible = false;

		int px = obj.getX() >> 10;
		int py = obj.getY() >> 10;

		int kind = obj.getKind();

		short left = (short)(px - obj.hitWidth);
		short right = (short)(px + obj.hitWidth);
		short top = (short)(py - obj.hitHeight);
		short bottom = (short)(py + obj.hitHeight);

		// Kind 266 reaches only a quarter of its height below its centre.
		if (kind == 266) { bottom = (short)(py + (obj.hitHeight >> 2)); }

		int camLeft = Camera.viewLeft;
		int camRight = Camera.viewRight;
		int camTop = Camera.viewTop;
		int camBottom = Camera.viewBottom;

		// Kinds 96 and 179 are tested against a view grown by one screen on each side.
		if ((kind == 96) || (kind == 179))
		{
			camLeft -= GameEngine.screenWidth;
			camRight += GameEngine.screenWidth;
			camTop -= GameEngine.screenHeight;
			camBottom += GameEngine.screenHeight;
		}

		if (limit)
		{
			if (expand)
			{
				// The arithmetic shift rounds toward minus infinity, so hitWidth 10 at px 100
				// gives left 92 but right 107.
				left = (short)((px + ((3 * (left - px)) >> 2)));
				right = (short)((px + ((3 * (right - px)) >> 2)));
				top = (short)((py + ((3 * (top - py)) >> 2)));
				bottom = (short)((py + ((3 * (bottom - py)) >> 2)));
			}
			if (left < Camera.viewLeft) { obj.setX((Camera.viewLeft + obj.hitWidth) << 10); }
			if (right > Camera.viewRight) { obj.setX((Camera.viewRight - obj.hitWidth) << 10); }
			if (top < Camera.viewTop) { obj.setY((Camera.viewTop + obj.hitHeight) << 10); }
			if (bottom > Camera.viewBottom) { obj.setY((Camera.viewBottom - obj.hitHeight) << 10); }
			visible = true;
		}
		else
		{
			// Visible when the box covers the view, or when one vertical edge lies in the view's x
			// range and the y spans meet, or the same with the axes swapped.
			if ((left <= camLeft) && (right >= camRight) && (top <= camTop) && (bottom >= camBottom))
			{
				visible = true;
			}
			else if (((left >= camLeft) && (left <= camRight)) || ((right >= camLeft) && (right <= camRight)))
			{
				if (((top >= camTop) && (top <= camBottom)) || ((bottom >= camTop) && (bottom <= camBottom)) || ((top <= camTop) && (bottom >= camBottom)))
				{
					visible = true;
				}

			}
			else if (((top >= camTop) && (top <= camBottom)) || ((bottom >= camTop) && (bottom <= camBottom)))
			{
				if ((((left >= camLeft) && (left <= camRight)) || ((right >= camLeft) && (right <= camRight))) || ((left <= camLeft) && (right >= camRight)))
				{
					visible = true;
				}

			}

		}

		return visible;
	}
}
