/**
 * Reads six arguments and finds the nearest object of kind targetKind. It snaps the angle from
 * that object to this one to a quarter turn, then calls applyAnchor with placement and mode.
 */
final class FacingAction
{
  public static final void execute(SceneObject so, int offset, short[] args)
  {
    short targetKind = args[offset];
		offset += 1;
    short turn = args[offset];
		offset += 1;
    short pose = args[offset];
		offset += 1;
    short placement = args[offset];
		offset += 1;
    short mode = args[offset];
	   	offset += 1;
    short unused = args[offset];
			offset += 1;
    int useGameMap = 0;
    int range = 134217727;
    int target = NearestObjectFinder.findNearestInRange(so, true, targetKind, -1, range, useGameMap);
    if (target == -1) {
      return;
    }
    GameEntity targetObject = SceneObject.get(target);
    int[] ownPos = { so.getX(), so.getY() };
    int[] targetPos = { targetObject.getX(), targetObject.getY() };
    int[] delta = { ownPos[0] - targetPos[0], ownPos[1] - targetPos[1] };
    int[] axis = { 0, 1024 };
    // A positive x delta mirrors the angle to 360 minus it, so both sides of the axis {0, 1024}
    // get distinct angles.
    int angle = delta[0] > 0 ? 360 - FixedMath.angleBetween(delta, axis) : FixedMath.angleBetween(delta, axis);
    // snap the angle to the nearest quarter turn
    int facing = 0;
    if ((angle < 45) || (angle >= 315)) {
      facing = 0;
    }
    else if ((45 <= angle) && (angle < 135))
      facing = 90;
    else if ((135 <= angle) && (angle < 225))
      facing = 180;
    else if ((225 <= angle) && (angle < 315)) {
      facing = 270;
    }
    // When turn is 1, the animation gets the facing and applyAnchor receives -1 instead.
    if (turn == 1) {
      TurnAnimation.start(so, pose, facing, mode);
      facing = -1;
    }
    AnchorScript.applyAnchor(so, facing, placement, mode);
  }
}
