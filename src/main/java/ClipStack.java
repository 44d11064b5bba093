/**
 * Saves and restores the screen clip on a 40-int stack, four ints per clip, so ten can nest.
 * pushClip and popClip must be paired.
 */
public class ClipStack
{
  private static int[] clipStack = new int[40];
  private static int clipDepth = 0;

  public static void clear(int color)
  {
    Screen.setColor(color);
    Screen.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
  }

  public static void pushClip() {
    // Each saved clip uses four entries starting at the current depth.
    clipStack[clipDepth] = Screen.getClipX();
    clipStack[clipDepth + 1] = Screen.getClipY();
    clipStack[clipDepth + 2] = Screen.getClipWidth();
    clipStack[clipDepth + 3] = Screen.getClipHeight();
    clipDepth += 4;
  }

  public static void popClip()
  {
    // This needs an earlier pushClip; the depth steps back to that saved rectangle.
    clipDepth -= 4;
    Screen.setClip(clipStack[(clipDepth + 0)], clipStack[(clipDepth + 1)], clipStack[(clipDepth + 2)], clipStack[(clipDepth + 3)]);
  }

  public static void resetClip()
  {
    Screen.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
  }
}
