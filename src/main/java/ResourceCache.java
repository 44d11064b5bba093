/**
 * Static sprite state array with a count and last id. Only clear acts: it resets count and array
 * but not lastId.
 */
public class ResourceCache
{
  public static SpriteState[] entries = null;
  public static int entryCount = 0;
  public static long lastId = -1L;

  public static final void onEnter()
  {
  }

  public static final void clear()
  {
    entryCount = 0;
    entries = null;
  }

  public static final void onLoad(int code)
  {
  }

  public static final void onExit()
  {
  }

  public static final void onUpdate(int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
