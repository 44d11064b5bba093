/**
 * Draws a framed panel from a vertical strip of square tiles and fills its inside with
 * borderColor, using the shared static x, y, width and height. It also drives a chain of three
 * Tween timers that run in a forward or reverse sequence. init must run before update or either
 * setTimers method, because it creates the timers array; it also clears spriteSheet, so
 * spriteSheet must be assigned again before drawBorder draws anything. update passes the time only
 * to the first timer, and the other two are linked behind it through setNext.
 */
public class BorderPanel {
   public static Sprite spriteSheet;
   public static int borderColor;
   public static int lastFrame;
   public static boolean visible;
   public static int x;
   public static int y;
   public static int width;
   public static int height;
   private static Tween[] timers;

   public static void init() {
      width = 0;
      height = 0;
      spriteSheet = null;
      borderColor = 0;
      visible = true;
      timers = new Tween[3];

      for(int i = 0; i < 3; ++i) {
         timers[i] = new Tween();
      }

   }

   /**
    * Tile size is the strip's width. Source rows 0 to 3 are the corners in the order top-left,
    * top-right, bottom-left, bottom-right, and rows 4 to 7 are the top, left, right and bottom
    * edges.
    */
   public static void drawBorder() {
      if (spriteSheet != null && visible) {
         // the sheet is a column of square tiles: four corners, then top, left, right and bottom edges
         int tile = spriteSheet.getWidth();
         int panelWidth = width;
         int panelHeight = height;
         // panelWidth and panelHeight equal width and height, so both centring offsets are zero
         // and left and top equal x and y.
         int left = x + (width - panelWidth) / 2;
         int top = y + (height - panelHeight) / 2;
         spriteSheet.drawRegionTo(0, 0, tile, tile, 0, left, top, 20);
         spriteSheet.drawRegionTo(0, tile, tile, tile, 0, left + panelWidth - tile, top, 20);
         spriteSheet.drawRegionTo(0, tile * 2, tile, tile, 0, left, top + panelHeight - tile, 20);
         spriteSheet.drawRegionTo(0, tile * 3, tile, tile, 0, left + panelWidth - tile, top + panelHeight - tile, 20);
         // Whole edge tiles between the corners. For example, with width 100 and tile 16: columns
         // = (100 - 32) / 16 = 4 and restX = 68 - 64 = 4, so one 4-pixel-wide strip closes the
         // gap.
         int columns = (panelWidth - tile * 2) / tile;
         int rows = (panelHeight - tile * 2) / tile;
         int restX = panelWidth - tile * 2 - columns * tile;
         int restY = panelHeight - tile * 2 - rows * tile;
         int bottom = top + panelHeight - tile;

         for(int i = 0; i < columns; ++i) {
            spriteSheet.drawRegionTo(0, tile * 4, tile, tile, 0, left + tile + i * tile, top, 20);
            spriteSheet.drawRegionTo(0, tile * 7, tile, tile, 0, left + tile + i * tile, bottom, 20);
         }

         int right = left + panelWidth - tile;

         for(int i = 0; i < rows; ++i) {
            spriteSheet.drawRegionTo(0, tile * 5, tile, tile, 0, left, top + i * tile + tile, 20);
            spriteSheet.drawRegionTo(0, tile * 6, tile, tile, 0, right, top + i * tile + tile, 20);
         }

         // Leftover gaps narrower than a tile are filled by copying only the first restX columns,
         // or restY rows, of the edge tile.
         if (restX > 0) {
            spriteSheet.drawRegionTo(0, tile * 4, restX, tile, 0, left + tile + columns * tile, top, 20);
            spriteSheet.drawRegionTo(0, tile * 7, restX, tile, 0, left + tile + columns * tile, bottom, 20);
         }

         if (restY > 0) {
            spriteSheet.drawRegionTo(0, tile * 5, tile, restY, 0, left, top + tile + rows * tile, 20);
            spriteSheet.drawRegionTo(0, tile * 6, tile, restY, 0, right, top + tile + rows * tile, 20);
         }

         Screen.setColor(borderColor);
         // The fill covers only the area inside the one-tile frame.
         Screen.fillRect(left + tile, top + tile, panelWidth - tile * 2, panelHeight - tile * 2);
      }

   }

   /**
    * Throws NullPointerException if spriteSheet has not been assigned since init.
    */
   public static int getImageWidth() {
      return spriteSheet.getWidth();
   }

   public static void update(int time) {
      timers[0].update(time);
   }

   /**
    * Each timer's second start value equals the next timer's first value, so the three form one
    * continuous chain. setTimersReverse runs the same values and durations in mirrored order.
    */
   public static void setTimersForward() {
      timers[0].start(512, 1110, 4000, 0);
      timers[1].start(1110, 1090, 4200, 0);
      timers[2].start(1090, 1024, 4200, 0);
      timers[0].setNext(timers[1]);
      timers[1].setNext(timers[2]);
      timers[2].setNext(null);
   }

   public static void setTimersReverse() {
      timers[0].start(1024, 1090, 4200, 0);
      timers[1].start(1090, 1110, 4200, 0);
      timers[2].start(1110, 512, 4000, 0);
      timers[0].setNext(timers[1]);
      timers[1].setNext(timers[2]);
      timers[2].setNext(null);
   }

   public static final boolean isReady() {
      return true;
   }
}
