import java.io.DataInputStream;

/**
 * Size constants and the map's tile sets. One pixel scale throughout: a tile (and a camera
 * cell) is 24 pixels, the reference size that ObjectRender and Meter normalise by, and script
 * units are pixels (scale 1); positions are those pixels in 10-bit fixed point.
 */
public class Resources {
    public static final int scale = 1;
    public static final int tileWidth = 24;
    public static final int tileHeight = 24;
    public static final int tileSize = 24;
    /**
     * Short alias of tileSize.
     */
    public static final int cs = tileSize;
    public static final int cellWidth = 24;
    public static final int cellHeight = 24;
    public static final int cellSize = 24;
    /**
     * One pixel in 10-bit fixed point: a 24-pixel tile spans 24 << 10 = 24576 position units.
     */
    public static final int moveUnit = 1 << 10;
    public static final int baseWidth = 240;
    public static final int baseHeight = 320;
    public static final int screenWidth = 240;
    public static final int screenHeight = 320;

    // Tile set t: its frame table (TileMap format) and its image; a map cell's type picks the set
    // and its id the frame.
    private static final int[] tileSetData = {0x030001E6, 0x030001EB, 0x030001ED};
    /**
     * Same index as tileSetData; both arrays must stay the same length, which also sizes tileSets.
     */
    private static final int[] tileSetImages = {0x020001E8, 0x020001EC, 0x020001EF};
    private static TileMap[] tileSets = new TileMap[tileSetData.length];

    /**
     * type must be 0 to 2, an index into tileSets; a set loads on its first draw and stays until
     * release.
     */
    public static void drawTile(int x, int y, int id, int type) {
        TileMap set = tileSets[type];
        if (set == null) {
            set = new TileMap(ResourceManager.openStream(tileSetData[type]));
            set.setPainter(new Sprite(ResourceManager.loadBytes(tileSetImages[type])));
            tileSets[type] = set;
        }
        // The coordinates are cast to short, so values beyond -32768..32767 wrap.
        set.drawFrame((short) x, (short) y, id);
    }

    public static boolean isAvailable(DataInputStream stream) {
        // A null stream stands for a missing resource.
        return stream != null;
    }

    // Frees the tile sets; they load again on the next draw.
    public static void release() {
        // Clearing the references lets the images be collected; drawTile loads them again on
        // demand.
        for (int i = 0; i < tileSets.length; i++) {
            tileSets[i] = null;
        }
    }
}
