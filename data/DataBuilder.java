import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

/**
 * Builds the game's data files, named by their hex key, into the output folder (the jar's root):
 *   java data/DataBuilder.java data target/classes
 * Its inputs are the tables below and, in the data folder, the strings of each language
 * (strings_XX.txt) and the glyph sheet of the menu font (font.png), which
 *   java data/DataBuilder.java data data font
 * draws again from a font of the machine.
 */
public class DataBuilder {
    static File dataDir;
    static File outDir;

    // Keys that ResourceManager reads compressed (base 36, as in ResourceManager.isCompressed).
    static final String COMPRESSED = "|fm|fg|79|7a|g2|g3|g4|g5|g6|g7|g8|g9|ga|gb|ft|di|dk|dn|do|dp|dr|eh|ei|ej|ek|el|em|en|eo|ep|eq|er|es|et|eu|ev|ew|ex|ey|ez|f0|f1|f3|f6|f7|f8|f9|fa|a|d|e|b|c|9|6|3|1|2|8|4|5|f|";

    // Menu font: printable ASCII in a grid of 16 columns, cells of FONT_W x FONT_H pixels.
    static final int FONT_W = 8;
    static final int FONT_H = 14;
    /**
     * FONT_PAD is added to the line height, and half of it is put above each glyph.
     */
    static final int FONT_PAD = 10;

    // Languages: code, name shown in the language menu, aggregate of its strings.
    static final Object[][] LANGUAGES = {{"en", "English", 1}, {"de", "Deutsch", 2}};

    // Rectangle sprites (sprite 972 + index): colour (-1 is not drawn), width, height, and the
    // key a hit test looks for (the player's body answers key 2).
    static final int R_TITLE = 0, R_BACKGROUND = 1, R_ITEM_SELECTED = 2, R_ITEM = 3, R_PLAYER = 4,
        R_ENEMY = 5, R_PICKUP = 6, R_DOOR = 7, R_SWITCH = 8, R_EXIT = 9, R_LIFE = 10, R_PANEL = 11,
        R_BAR_LEFT = 12, R_BAR_LOST = 13, R_BAR_END = 14, R_COUNTER = 15, R_MESSAGE = 16,
        R_MAP_SIZE = 17, R_EFFECT = 18, R_EFFECT_DIM = 19, R_ENEMY_DARK = 20;
    /**
     * At most 52 entries reach /242. The index is the R_ constant, so new rectangles go at the
     * end.
     */
    static final int[][] RECTS = {
        {0x204080, 160, 30, 0}, {0x102030, 240, 320, 0}, {0x4060A0, 160, 24, 0}, {0x303848, 160, 24, 0},
        {0x30C030, 16, 16, 2}, {0xD03030, 16, 16, 0}, {0xF0D020, 10, 10, 0}, {0x8B5A2B, 8, 120, 0},
        {0xA0A0F0, 12, 12, 0}, {0x30F0F0, 24, 24, 0}, {0xF04040, 8, 8, 0}, {0x202020, 60, 16, 0},
        {0x40E040, 8, 8, 0}, {0x404040, 8, 8, 0}, {0xE0E0E0, 2, 8, 0}, {0xF0D020, 10, 10, 0},
        {0x8080FF, 32, 32, 0}, {-1, 1, 48, 0}, {0xFFFF80, 8, 8, 0}, {0xA06020, 8, 8, 0},
        {0x901818, 16, 16, 0},
    };

    // Archetypes: per sequence, its frames, each a rectangle and its offset from the origin.
    static final int[][][] ARCHETYPES = new int[9][][];
    static {
        // Two frames each: the bright rectangle, then the dim one, at the same offset. sparkle
        // sits 18 pixels higher.
        int[] effect = {R_EFFECT, -4, -4, R_EFFECT_DIM, -4, -4};
        int[] sparkle = {R_EFFECT, -4, -22, R_EFFECT_DIM, -4, -22};
        ARCHETYPES[0] = new int[][] {effect, sparkle, effect, effect, effect, effect, effect, {R_MAP_SIZE, 0, -48}};
        ARCHETYPES[1] = new int[][] {{R_PLAYER, -8, -8}};
        ARCHETYPES[2] = new int[][] {{R_ENEMY, -8, -8, R_ENEMY_DARK, -8, -8}};
        // The sequence index is the last field of a sprite in LEVEL_SPRITES and DOOR_SPRITE: 0
        // pickup, 1 door, 2 switch, 3 exit.
        ARCHETYPES[3] = new int[][] {{R_PICKUP, -5, -5}, {R_DOOR, -4, -60}, {R_SWITCH, -6, -6}, {R_EXIT, -12, -12}};
        // GameHud draws the life bar's segments left with sequence 2 and the lost segments with 3.
        ARCHETYPES[5] = new int[][] {{R_LIFE, 0, 0}, {R_PANEL, -30, 0}, {R_BAR_LEFT, 0, 0}, {R_BAR_LOST, 0, 0},
            {R_BAR_END, 0, 0}, {R_COUNTER, 0, 0}, {R_PANEL, -30, 0}, {R_PANEL, -30, 0}};
        // -120, -160 is half of the background's 240 x 320, which centres it on the origin.
        ARCHETYPES[7] = new int[][] {{R_TITLE, 0, 0}, {R_BACKGROUND, -120, -160}, {R_ITEM_SELECTED, -4, 0},
            {R_ITEM, -4, 0}};
        ARCHETYPES[8] = new int[][] {{R_MESSAGE, 0, 0}, {R_MESSAGE, 0, 0}, {R_MESSAGE, 0, 0}};
    }

    // Kinds (nodes of the kind tree) and their parents.
    static final int KIND_COUNT = 267;
    /**
     * Every kind must be below KIND_COUNT, because buildActors indexes its tables by kind.
     */
    static final int ACTOR = 4, LEVEL = 5, MAP_0 = 6, MAP_1 = 7, MOVABLE = 21, PLAYER = 23, ENEMY = 30,
        PICKUP = 31, DOOR = 32, SWITCH = 33, EXIT = 35, CAMERA = 82, DECORATION = 135, CHASED = 137;
    /**
     * Kinds not listed here get parent -1, where Actors.deliver stops climbing. PLAYER climbs
     * through CHASED and MOVABLE to ACTOR.
     */
    static final int[][] PARENTS = {
        {MAP_0, LEVEL}, {MAP_1, LEVEL}, {MOVABLE, ACTOR}, {CHASED, MOVABLE}, {PLAYER, CHASED},
        {ENEMY, MOVABLE}, {PICKUP, ACTOR}, {DOOR, ACTOR}, {SWITCH, ACTOR}, {EXIT, ACTOR}, {CAMERA, ACTOR},
    };

    // Behaviour types (their arguments follow them) and commands (argument count, then arguments).
    // APPEARANCE plays the sprite's sequence, looping when its second argument is 1; EMIT starts
    // the EMITTER's sequence over the object.
    static final int SPRITE = 39, HEADING = 14, LIFE = 19, COLLISION = 10, CHASE = 26, APPEARANCE = 13,
        EMITTER = 41, EMIT = 24;
    /**
     * Command types run from 45 up and behaviour types stay below 45, which is how
     * Actors.runScript tells them apart.
     */
    static final int ADJUST_LIVES = 45, PLAY_SOUND = 47, HUD_COUNTER = 50, HUD_TARGET = 59, EXIT_LEVEL = 62,
        CLEAR_OVERLAPPING = 66, HIT_NEARBY = 67, SET_STATE = 75, SET_LAYER_VISIBLE = 87,
        SET_CURRENT = 98, CAMERA_FOLLOW = 116;
    // Events: START runs on registration; script operands add 125.
    static final int START = -1, ANY_STATE = -1, ACTION_KEY = 126, BUMPED_X = 130, BUMPED_Y = 131,
        CONTACT = 132, LIFE_EMPTY = 134, CAMERA_ARRIVED = 214, HURT = 218, LEVEL_LOADED = 222;
    // Sounds PLAY_SOUND plays (/218 + the number); ActionDispatcher vibrates for SOUND_HURT.
    static final int SOUND_COIN = 0, SOUND_HURT = 1;
    // Map layers a script names.
    static final int DOOR_PATH_LAYER = 2, DOOR_SPRITE_LAYER = 3;

    // Handlers: kind, event, state in which it answers, script.
    static final int[][] HANDLERS = {
        {PLAYER, START, ANY_STATE,
            SPRITE, 255, 0, 0, 0,
            HEADING, 250, 0, 0, 0,
            LIFE, 5, LIFE_EMPTY - 125, 0, 0, 0,
            COLLISION, ACTOR, 0, 1, 0,
            CAMERA_FOLLOW, 5, 0, 0, 0, 0, 1},
        {PLAYER, CAMERA_ARRIVED, ANY_STATE, HUD_TARGET, 1, 2, HUD_COUNTER, 2, 5, 0},
        {PLAYER, CONTACT, ANY_STATE, CLEAR_OVERLAPPING, 1, PICKUP},
        {PLAYER, ACTION_KEY, ANY_STATE, CLEAR_OVERLAPPING, 1, ENEMY},
        {PLAYER, LIFE_EMPTY, ANY_STATE, ADJUST_LIVES, 2, 0, 0},
        {PLAYER, HURT, ANY_STATE, PLAY_SOUND, 2, SOUND_HURT, 0},
        {ENEMY, START, ANY_STATE,
            SPRITE, 255, 0, 0, 0,
            APPEARANCE, 0, 1, 0, 0, 1,
            HEADING, 120, 0, 0, 0,
            COLLISION, PLAYER, 1, 1, 0,
            CHASE, -1, -1},
        {ENEMY, CONTACT, ANY_STATE, HIT_NEARBY, 1, 1},
        {PICKUP, START, ANY_STATE, SPRITE, 255, 0, 0, 0, COLLISION, PLAYER, 1, 0, 0},
        {PICKUP, BUMPED_X, ANY_STATE, HUD_COUNTER, 2, 5, 1, PLAY_SOUND, 2, SOUND_COIN, 0},
        {PICKUP, BUMPED_Y, ANY_STATE, HUD_COUNTER, 2, 5, 1, PLAY_SOUND, 2, SOUND_COIN, 0},
        {DOOR, START, ANY_STATE, SPRITE, 255, 0, 0, 0},
        {SWITCH, START, ANY_STATE, SPRITE, 255, 0, 0, 0, COLLISION, PLAYER, 1, 0, 0},
        {SWITCH, BUMPED_X, 0, SET_LAYER_VISIBLE, 2, DOOR_PATH_LAYER, 0, SET_LAYER_VISIBLE, 2, DOOR_SPRITE_LAYER, 0,
            SET_STATE, 2, 1, 0},
        {SWITCH, BUMPED_Y, 0, SET_LAYER_VISIBLE, 2, DOOR_PATH_LAYER, 0, SET_LAYER_VISIBLE, 2, DOOR_SPRITE_LAYER, 0,
            SET_STATE, 2, 1, 0},
        {EXIT, START, ANY_STATE, SPRITE, 255, 0, 0, 0, COLLISION, PLAYER, 1, 0, 0, EMITTER, 0, 0, EMIT, 1, 0, 500, 0},
        {EXIT, BUMPED_X, ANY_STATE, EXIT_LEVEL, 0},
        {EXIT, BUMPED_Y, ANY_STATE, EXIT_LEVEL, 0},
        {MAP_0, LEVEL_LOADED, ANY_STATE, SET_CURRENT, 0},
        {MAP_1, LEVEL_LOADED, ANY_STATE, SET_CURRENT, 0},
    };
    // Archetypes and characters the actors draw with, loaded with the actors.
    static final int[][] ACTOR_ARCHETYPES = {{1, 0}, {2, 0}, {3, 0}};

    // Levels: the tile grid (0 floor, 1 wall), the sprites (x, y, kind, archetype, character,
    // sequence; kind 135 is a decoration, drawn as the view reaches it), the door's path and the walls' paths (x, y points; the first value says whether
    // the path is closed).
    static final int TILE = 24;
    /**
     * Every row must be as long as the first, because buildMap takes the width from rows[0]. 20
     * tiles of 24 make 480 pixels a side. The 1s of rows 14 and 15, columns 15 to 19, are the
     * notch that ROOM goes round at x 360, y 336 to 384.
     */
    static final String[][] LEVEL_TILES = {{
        "11111111111111111111", "10000000000000000001", "10000000000000000001", "10000000000000000001",
        "10000000000000000001", "10000000000000000001", "10000000000000000001", "10000000000000000001",
        "10000000000000000001", "10000000000000000001", "10000000000000000001", "10000000000000000001",
        "10000000000000000001", "10000000000000000001", "10000000000000011111", "10000000000000011111",
        "10000000000000000001", "10000000000000000001", "10000000000000000001", "11111111111111111111",
    }, {
        "11111111111111111111", "10000000000000000001", "10000000000000000001", "10011111111111100001",
        "10011111111111100001", "10000000000000000001", "10000000000000000001", "10000000000000000001",
        "10000000000000000001", "10011111111111100001", "10011111111111100001", "10000000000000000001",
        "10000000000000000001", "10000000000000000001", "10000000000000011111", "10000000000000011111",
        "10000000000000000001", "10000000000000000001", "10000000000000000001", "11111111111111111111",
    }};
    static final int[][][] LEVEL_SPRITES = {{
        {60, 60, PLAYER, 1, 0, 0}, {400, 100, ENEMY, 2, 0, 0}, {120, 220, PICKUP, 3, 0, 0},
        {220, 400, SWITCH, 3, 0, 2}, {420, 420, EXIT, 3, 0, 3}, {100, 40, DECORATION, 0, 0, 0},
    }, {
        {60, 40, PLAYER, 1, 0, 0}, {400, 180, ENEMY, 2, 0, 0}, {80, 300, ENEMY, 2, 0, 0},
        {240, 160, PICKUP, 3, 0, 0}, {100, 420, SWITCH, 3, 0, 2}, {420, 420, EXIT, 3, 0, 3},
        {40, 100, DECORATION, 0, 0, 0},
    }};
    // A segment blocks what moves against its normal, its direction turned a quarter to the right
    // on the screen: the room's outline runs clockwise (with the notch of the exit room's roof in
    // it) and the blocks in the room anticlockwise. SceneLayer sweeps only the corners of a body
    // (26 pixels with its margin) and resolves a corner only between neighbouring segments of one
    // path, so the blocks in the room are two tiles thick, every inner corner is one, and the
    // door's path goes on along the floor.
    static final int[] ROOM = {1, 24, 24, 456, 24, 456, 336, 360, 336, 360, 384, 456, 384, 456, 456, 24, 456};
    static final int[][] DOOR_PATH = {{0, 360, 360, 360, 456, 320, 456}};
    /**
     * R_DOOR, 8 x 120 at -4, -60, puts the door over x 360 to 368 and y 360 to 480, along
     * DOOR_PATH's line.
     */
    static final int[] DOOR_SPRITE = {364, 420, DOOR, 3, 0, 1};
    /**
     * Level 1's blocks follow its tiles: columns 3 to 14 are x 72 to 360, rows 3 and 4 are y 72 to
     * 120, and rows 9 and 10 are y 216 to 264.
     */
    static final int[][][] WALL_PATHS = {{ROOM}, {
        ROOM, {1, 72, 72, 72, 120, 360, 120, 360, 72}, {1, 72, 216, 72, 264, 360, 264, 360, 216},
    }};

    public static void main(String[] args) throws Exception {
        dataDir = new File(args[0]);
        outDir = new File(args[1]);
        outDir.mkdirs();
        // Font mode only writes font.png into the output folder, which the usage points at the
        // data folder, and builds nothing else.
        if (args.length > 2 && args[2].equals("font")) {
            drawFont();
            return;
        }
        buildInitData();
        for (int i = 0; i < LANGUAGES.length; i++) {
            buildStrings((String) LANGUAGES[i][0], (Integer) LANGUAGES[i][2]);
        }
        buildFont();
        write(0x22B, png(blank(8, 8)));
        write(0x233, png(blank(8, 64)));
        buildSharedTables();
        // Archetypes 4 and 6 are null, so /247 and /249 are not written.
        for (int a = 0; a < ARCHETYPES.length; a++) {
            if (ARCHETYPES[a] != null) {
                buildArchetype(a);
            }
        }
        buildActors();
        for (int level = 0; level < LEVEL_TILES.length; level++) {
            buildMap(level);
        }
        buildTileSet();
        // The sounds: the game's 15 (/218 to /226), the menu's music and the sound option's.
        for (int key = 0x218; key <= 0x226; key++) {
            write(key, midi());
        }
        write(0x22C, midi());
        write(0x232, midi());
    }

    // The file /key, compressed as ResourceManager reads it: 8 header bytes, then a zlib stream.
    static void write(int key, byte[] data) throws IOException {
        // The file name is the key in lowercase hex without leading zeros, so 0x22B becomes "22b".
        FileOutputStream out = new FileOutputStream(new File(outDir, Integer.toHexString(key)));
        // Keys are matched in base 36 between bars, so "a" cannot match inside "fa". /239, for
        // one, is 569, which is "ft" in base 36, so it is written compressed.
        if (COMPRESSED.indexOf("|" + Integer.toString(key, 36) + "|") >= 0) {
            DataOutputStream header = new DataOutputStream(out);
            header.writeInt(data.length);
            header.writeInt(0);
            DeflaterOutputStream zlib = new DeflaterOutputStream(out);
            zlib.write(data);
            // finish() writes the deflated data still buffered and the zlib trailer before the
            // file under it is closed.
            zlib.finish();
        } else {
            out.write(data);
        }
        out.close();
    }

    // An aggregate: wide offsets, the keys listed, then the entries.
    static byte[] aggregate(Map<Integer, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0x4000);
        out.writeShort(entries.size());
        // Header: 2-byte tag, 2-byte count, 6 bytes per entry (key and offset), and a 4-byte end
        // offset. With two entries, the first entry's data therefore starts at byte 20. Offsets
        // count from the start of the aggregate.
        int offset = 8 + 6 * entries.size();
        // Entries go out in the map's iteration order, which is insertion order for the
        // LinkedHashMaps passed in. Keys must fit in 16 bits.
        for (Map.Entry<Integer, byte[]> e : entries.entrySet()) {
            out.writeShort(e.getKey());
            out.writeInt(offset);
            offset += e.getValue().length;
        }
        // The closing offset lets a reader take each entry's length as the next offset minus its
        // own, the last entry included.
        out.writeInt(offset);
        for (byte[] data : entries.values()) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    // Aggregate 15: the keyset loaded at start (0x229, empty) and INIT_DATA (0x22A).
    static void buildInitData() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        // The language count is one byte; each code and name is a writeUTF string with its 2-byte
        // length.
        out.writeByte(LANGUAGES.length);
        for (int i = 0; i < LANGUAGES.length; i++) {
            out.writeUTF((String) LANGUAGES[i][0]);
            out.writeUTF((String) LANGUAGES[i][1]);
            out.writeInt(0x08000000 | (Integer) LANGUAGES[i][2]);
        }
        Map<Integer, byte[]> entries = new LinkedHashMap<Integer, byte[]>();
        entries.put(0x229, new byte[] {0, 0});
        entries.put(0x22A, bytes.toByteArray());
        write(0xF, aggregate(entries));
    }

    // strings_XX.txt: lines "key=text" with a hex key; \n in the text is a line break.
    static void buildStrings(String language, int aggregate) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            new FileInputStream(new File(dataDir, "strings_" + language + ".txt")), "UTF-8"));
        Map<Integer, byte[]> entries = new LinkedHashMap<Integer, byte[]>();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            int eq = line.indexOf('=');
            // Lines starting with # and lines without a key before the first = are skipped. Only
            // the key is trimmed, so spaces after = stay in the text.
            if (eq > 0 && !line.startsWith("#")) {
                String text = line.substring(eq + 1).replace("\\n", "\n");
                ByteArrayOutputStream utf = new ByteArrayOutputStream();
                new DataOutputStream(utf).writeUTF(text);
                byte[] data = utf.toByteArray();
                // writeUTF adds a 2-byte length in front; the entry keeps only the modified UTF-8
                // bytes, and its length comes from the aggregate offsets. Text over 65535 encoded
                // bytes makes writeUTF throw.
                byte[] entry = new byte[data.length - 2];
                System.arraycopy(data, 2, entry, 0, entry.length);
                // A key that is not hex throws and stops the build. A repeated key replaces the
                // earlier text but keeps its place.
                entries.put(Integer.parseInt(line.substring(0, eq).trim(), 16), entry);
            }
        }
        in.close();
        write(aggregate, aggregate(entries));
    }

    static void drawFont() throws IOException {
        BufferedImage sheet = new BufferedImage(16 * FONT_W, 6 * FONT_H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(new Font("DejaVu Sans Mono", Font.PLAIN, 12));
        g.setColor(Color.WHITE);
        for (int c = 32; c < 128; c++) {
            int i = c - 32;
            // Character c sits in column (c - 32) % 16 and row (c - 32) / 16, with its baseline 11
            // pixels down. 96 characters fill the 16 x 6 grid of 128 x 84 pixels.
            g.drawString(String.valueOf((char) c), (i % 16) * FONT_W, (i / 16) * FONT_H + 11);
        }
        ImageIO.write(sheet, "png", new File(outDir, "font.png"));
    }

    // The glyph sheet (/106) and its metrics (/105): every printable character but the space is a
    // glyph of the grid; the space only advances.
    static void buildFont() throws IOException {
        // font.png is copied unchanged, so it must exist in the data folder before a build; the
        // font mode draws it.
        byte[] sheet = readFile(new File(dataDir, "font.png"));
        write(0x106, sheet);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[4]);
        // 5 + 11 = 16, half the padding over the baseline of drawFont's cells; then 14 + 10 = 24
        // for the line.
        out.writeByte(FONT_PAD / 2 + 11);
        out.writeByte(FONT_H + FONT_PAD);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(127 - 33);
        out.writeShort(1);
        StringBuffer chars = new StringBuffer();
        for (int c = 33; c < 127; c++) {
            chars.append((char) c);
        }
        out.writeUTF(chars.toString());
        for (int c = 33; c < 127; c++) {
            // This is the same cell as in drawFont: "A" (65) is i = 33, at x 8, y 28 of the sheet.
            int i = c - 32;
            out.writeShort((i % 16) * FONT_W);
            out.writeShort((i / 16) * FONT_H);
            out.writeByte(FONT_W);
            out.writeByte(FONT_H);
            out.writeByte(0);
            out.writeByte(FONT_PAD / 2);
            out.writeByte(FONT_W);
            out.writeByte(0);
        }
        out.writeUTF(" ");
        out.writeByte(0);
        out.writeByte(FONT_W);
        write(0x105, bytes.toByteArray());
    }

    static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    static BufferedImage blank(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    // /242, with the counts ArchetypeCache reads: no palettes or images, the rectangle sprites.
    static void buildSharedTables() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        for (int i = 0; i < 6; i++) {
            out.writeShort(0);
        }
        for (int i = 0; i < 621; i++) {
            out.writeShort(0);
            out.writeByte(-1);
        }
        // The rectangle sprites follow these 972 entries, which is why an archetype layer names
        // rectangle i as sprite 972 + i.
        for (int i = 0; i < 972; i++) {
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte(0);
        }
        for (int i = 0; i < 52; i++) {
            // Exactly 52 rectangles are written. Indexes past RECTS get colour -1 and size 0, and
            // entries of RECTS past 52 are not written.
            int[] rect = i < RECTS.length ? RECTS[i] : new int[] {-1, 0, 0, 0};
            out.writeInt(rect[0]);
            out.writeShort(rect[1]);
            out.writeShort(rect[2]);
            out.writeByte(rect[3]);
        }
        out.writeShort(0);
        write(0x242, bytes.toByteArray());
    }

    // Archetype a (/243 + a): a layer and a frame for each frame of a sequence, each of one
    // rectangle; one character with no images.
    static void buildArchetype(int a) throws IOException {
        int[][] sequences = ARCHETYPES[a];
        int frames = 0;
        for (int[] s : sequences) {
            // Each triple is one frame. ARCHETYPES[0] has seven two-frame sequences and one
            // single-frame sequence: 15 frames, layers 0 to 14.
            frames += s.length / 3;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(frames);
        for (int[] s : sequences) {
            for (int f = 0; f < s.length; f += 3) {
                out.writeByte(1);
                out.writeShort(972 + s[f]);
                out.writeShort(s[f + 1]);
                out.writeShort(s[f + 2]);
            }
        }
        out.writeShort(frames);
        for (int i = 0; i < frames; i++) {
            out.writeByte(1);
            // Frame i shows layer i only, since every frame has one rectangle.
            out.writeShort(i);
            out.writeShort(0);
            out.writeShort(0);
        }
        out.writeShort(sequences.length);
        int frame = 0;
        for (int[] s : sequences) {
            out.writeByte(s.length / 3);
            for (int f = 0; f < s.length; f += 3) {
                // Frames are numbered across the sequences in order, so the second sequence of
                // ARCHETYPES[3] (the door) is frame 1. Every frame gets 25.
                out.writeShort(frame++);
                out.writeShort(25);
            }
        }
        out.writeByte(1);
        out.writeShort(0);
        out.writeByte(-1);
        write(0x243 + a, bytes.toByteArray());
    }

    // /239: the kind tree and the scripts in the layout Actors reads, then the archetypes to load.
    static void buildActors() throws IOException {
        int[] parents = new int[KIND_COUNT];
        int[] tags = new int[KIND_COUNT];
        java.util.Arrays.fill(parents, -1);
        for (int[] p : PARENTS) {
            parents[p[0]] = p[1];
        }
        List<Integer> sizes = new ArrayList<Integer>();
        List<int[]> keys = new ArrayList<int[]>();
        // sizes[0] is 0 and remains the tag of every kind with no handlers. sizes[1] is also 0,
        // since the first kind with handlers starts at key 0, so tag 0 spans no keys.
        List<int[]> pairs = new ArrayList<int[]>();
        List<Integer> extras = new ArrayList<Integer>();
        sizes.add(0);
        // Scripts are grouped in ascending kind order, not in HANDLERS order, so MAP_0 and MAP_1
        // (6 and 7) take keys 0 and 1. Within one kind HANDLERS order is kept, and Actors.deliver
        // takes the first match.
        for (int kind = 0; kind < KIND_COUNT; kind++) {
            boolean first = true;
            for (int[] h : HANDLERS) {
                if (h[0] != kind) {
                    continue;
                }
                if (first) {
                    tags[kind] = sizes.size();
                    sizes.add(keys.size());
                    first = false;
                }
                keys.add(new int[] {h[1], pairs.size()});
                pairs.add(new int[] {h[2], extras.size()});
                for (int i = 3; i < h.length; i++) {
                    extras.add(h[i]);
                }
                extras.add(-1);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(KIND_COUNT);
        out.writeShort(sizes.size());
        out.writeShort(keys.size());
        out.writeShort(pairs.size());
        out.writeShort(extras.size());
        for (int kind = 0; kind < KIND_COUNT; kind++) {
            out.writeShort(parents[kind]);
            out.writeShort(tags[kind]);
        }
        for (int s : sizes) {
            out.writeShort(s);
        }
        for (int[] k : keys) {
            out.writeShort(k[0]);
            out.writeShort(k[1]);
        }
        for (int[] p : pairs) {
            out.writeShort(p[0]);
            out.writeShort(p[1]);
        }
        for (int e : extras) {
            // Script values are written as 16 bits, so each argument must fit in a short.
            out.writeShort(e);
        }
        out.writeShort(ACTOR_ARCHETYPES.length);
        for (int[] a : ACTOR_ARCHETYPES) {
            out.writeByte(a[0]);
            out.writeByte(a[1]);
        }
        write(0x239, bytes.toByteArray());
    }

    // Map /209 + level: layer 0 tiles, 1 sprites, 2 the door's path, 3 the door, 4 the walls.
    static void buildMap(int level) throws IOException {
        String[] rows = LEVEL_TILES[level];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(5);
        out.writeShort(rows[0].length() * TILE);
        out.writeShort(rows.length * TILE);
        out.writeByte(1);
        out.writeInt(TILE);
        out.writeInt(TILE);
        out.writeInt(rows[0].length());
        out.writeInt(rows.length);
        out.writeByte(0);
        for (String row : rows) {
            for (int c = 0; c < row.length(); c++) {
                // Tile digits are frame indexes of tile set 0, which has two frames, so only 0 and
                // 1 are valid.
                out.writeByte(row.charAt(c) - '0');
                out.writeByte(0);
            }
        }
        writeSprites(out, LEVEL_SPRITES[level]);
        // The switch script hides layers 2 and 3 by index, so the door's path and the door must
        // stay in these places, after the tiles and the sprites.
        writePaths(out, DOOR_PATH);
        writeSprites(out, new int[][] {DOOR_SPRITE});
        writePaths(out, WALL_PATHS[level]);
        write(0x209 + level, bytes.toByteArray());
    }

    static void writeSprites(DataOutputStream out, int[][] sprites) throws IOException {
        out.writeByte(2);
        out.writeInt(sprites.length);
        for (int[] s : sprites) {
            out.writeShort(s[0]);
            out.writeShort(s[1]);
            out.writeShort(s[2]);
            out.writeByte(s[3]);
            out.writeByte(s[4]);
            out.writeShort(s[5]);
            out.writeByte(0);
        }
    }

    // Each segment is cut into pieces of at most 40 pixels, and 26 or more where it meets an inner
    // corner: SceneLayer tests a segment only when one of its ends lies near the moving body, and
    // a body in a corner must meet only the two pieces beside the corner.
    static void writePaths(DataOutputStream out, int[][] paths) throws IOException {
        out.writeByte(3);
        out.writeByte(paths.length);
        for (int[] p : paths) {
            // p holds the closed flag and then x, y pairs, so its length must be odd.
            int corners = (p.length - 1) / 2;
            boolean cyclic = p[0] == 1;
            List<Integer> points = new ArrayList<Integer>();
            // A closed path also runs from its last corner back to the first. An open path stops
            // one segment short and adds its end point below. A zero-length segment adds no point.
            for (int i = 0; i < (cyclic ? corners : corners - 1); i++) {
                int x0 = p[1 + 2 * i], y0 = p[2 + 2 * i];
                int x1 = p[1 + 2 * ((i + 1) % corners)], y1 = p[2 + 2 * ((i + 1) % corners)];
                // Pieces = ceil(length / 40). The room's top edge, 432 pixels long, gives 11
                // pieces; a 96-pixel edge gives 3 pieces of 32.
                int pieces = (Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) + 39) / 40;
                for (int k = 0; k < pieces; k++) {
                    points.add(x0 + (x1 - x0) * k / pieces);
                    points.add(y0 + (y1 - y0) * k / pieces);
                }
            }
            if (!cyclic) {
                // DOOR_PATH thus becomes (360,360), (360,392), (360,424), (360,456), (320,456).
                points.add(p[p.length - 2]);
                points.add(p[p.length - 1]);
            }
            out.writeInt(points.size() / 2);
            out.writeBoolean(cyclic);
            for (int v : points) {
                out.writeShort(v);
            }
        }
    }

    // Tile set 0: frames of TILE pixels stacked in /1e8, with their table in /1e6.
    static void buildTileSet() throws IOException {
        int[] colours = {0x2E5E2E, 0x777777};
        // Frame i fills rows i * TILE to i * TILE + 23: frame 0 with the floor colour, frame 1
        // with the wall colour.
        BufferedImage image = new BufferedImage(TILE, TILE * colours.length, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(colours.length);
        out.writeInt(TILE);
        out.writeInt(TILE);
        for (int i = 0; i < colours.length; i++) {
            for (int y = 0; y < TILE; y++) {
                for (int x = 0; x < TILE; x++) {
                    image.setRGB(x, i * TILE + y, colours[i]);
                }
            }
            out.writeByte(0);
            out.writeByte(-1);
        }
        write(0x1E6, bytes.toByteArray());
        write(0x1E8, png(image));
    }

    // A standard MIDI file of one short note.
    static byte[] midi() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        out.writeInt(6);
        // Format 0, one track, 96 ticks per quarter note.
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        // A note-on of middle C at velocity 80, a note-off 96 ticks (one quarter note) later, then
        // the end-of-track meta event.
        byte[] track = {0, (byte) 0x90, 60, 80, 96, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0};
        out.writeBytes("MTrk");
        out.writeInt(track.length);
        out.write(track);
        return bytes.toByteArray();
    }
}
