final class LinkUpdater
{
  public static final void linkTo(SceneObject paramGameObject, int paramInt, short[] paramArrayOfShort)
  {
    short localObject1 = paramArrayOfShort[paramInt];
			paramInt += 1;
    short i = paramArrayOfShort[paramInt];
		paramInt += 1;

    // Does nothing when this object has no entry in the actor list.
    int j = Actors.findActor(paramGameObject.getPoolIndex());
    if (j != -1) {
      // The second word is passed to both calls as the link value and parameter.
      Actors.updateLink(j, localObject1, i);
      Actors.setLinkParam(j, i);
    }
  }
}
