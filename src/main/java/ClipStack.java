public class ClipStack
{
  private static int[] clipStack = new int[40];
  private static int clipDepth = 0;

  public static void clear(int color)
  {
    Canvas2.setColor(color);
    Canvas2.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
  }

  public static void pushClip() {
    // Adding the zero char leaves the depth unchanged, so each frame uses four entries starting at
    // the current depth.
    clipStack[clipDepth = clipDepth + '\000'] = Canvas2.getClipX();
    clipStack[clipDepth + 1] = Canvas2.getClipY();
    clipStack[clipDepth + 2] = Canvas2.getClipWidth();
    clipStack[clipDepth + 3] = Canvas2.getClipHeight();
    // The 40-entry array holds at most 10 nested clips; popping more times than pushing makes the
    // depth negative.
    clipDepth += 4;
  }

  public static void popClip()
  {
    clipDepth -= 4;
    Canvas2.setClip(clipStack[(clipDepth + 0)], clipStack[(clipDepth + 1)], clipStack[(clipDepth + 2)], clipStack[(clipDepth + 3)]);
  }

  public static void resetClip()
  {
    Canvas2.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
  }
}
