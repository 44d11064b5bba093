final class FacingAction
{
  public static final void execute(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    short localObject1 = paramArrayOfShort[paramInt];
		paramInt += 1;
    short localObject2 = paramArrayOfShort[paramInt];
		paramInt += 1;
    short localObject3 = paramArrayOfShort[paramInt];
		paramInt += 1;
    short i = paramArrayOfShort[paramInt];
		paramInt += 1;
    short j = paramArrayOfShort[paramInt];
	   	paramInt += 1;
    short k = paramArrayOfShort[paramInt];
			paramInt += 1;
    int m = 0;
    // The search range is large enough to cover any reachable distance.
    int n = 134217727;
    int i1 = NearestObjectFinder.findNearestInRange(paramGameObject, true, localObject1, -1, n, m);
    if (i1 == -1) {
      return;
    }
    GameEntity localGameObject = SceneObject.get(i1);
    int[] arrayOfInt1 = { paramGameObject.getX(), paramGameObject.getY() };
    int[] arrayOfInt2 = { localGameObject.getX(), localGameObject.getY() };
    int[] arrayOfInt3 = { arrayOfInt1[0] - arrayOfInt2[0], arrayOfInt1[1] - arrayOfInt2[1] };
    int[] arrayOfInt4 = { 0, 1024 };
    // The angle is measured from the Y axis and mirrored when X is positive, giving 0 to 360.
    int i2 = arrayOfInt3[0] > 0 ? 360 - FixedMath.angleBetween(arrayOfInt3, arrayOfInt4) : FixedMath.angleBetween(arrayOfInt3, arrayOfInt4);
    // snap the angle to the nearest quarter turn
    int i3 = 0;
    if ((i2 < 45) || (i2 >= 315)) {
      i3 = 0;
    }
    else if ((45 <= i2) && (i2 < 135))
      i3 = 90;
    else if ((135 <= i2) && (i2 < 225))
      i3 = 180;
    else if ((225 <= i2) && (i2 < 315)) {
      i3 = 270;
    }
    if (localObject2 == 1) {
      TurnAnimation.start(paramGameObject, localObject3, i3, j);
      // After a turn animation, -1 tells the anchor step that no fixed facing is applied.
      i3 = -1;
    }
    AnchorScript.applyAnchor(paramGameObject, i3, i, j);
  }
}
