/**
 * Reads a link and a parameter and applies both to this object's actor; nothing happens without
 * one.
 */
final class LinkUpdater
{
  public static final void linkTo(SceneObject so, int offset, short[] args)
  {
    short link = args[offset];
			offset += 1;
    short param = args[offset];
		offset += 1;

    int actor = Actors.findActor(so.getPoolIndex());
    if (actor != -1) {
      Actors.updateLink(actor, link, param);
      Actors.setLinkParam(actor, param);
    }
  }
}
