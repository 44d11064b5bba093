import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds a strip of equal-sized frames read from a stream. Each entry has a transform code and
 * either its own vertical offset in the painter image or a link to an earlier entry whose offset
 * it shares. load reads the size, the frame width and height, then two bytes per entry. drawFrame
 * draws entry pos at its offset and code through the painter that setPainter installed.
 * remapForward and remapBack translate codes between two numberings.
 */
public class TileMap {

    private int height;
    private int width;
    public byte[] typeCodes;
    public byte[] linkIndices;
    public short[] offsets;
    public int size;
    Sprite painter;

    public TileMap() {
        this.height = 0;
        this.width = 0;
    }

    public TileMap(DataInputStream input) {
        this.height = 0;
        this.width = 0;
        this.load(input);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setPainter(Sprite p) {
        this.painter = p;
    }

    public Object getPainter() {
        return this.painter;
    }

    public void drawFrame(short x, short y, int pos) {
        // The source region starts at x 0 and y equal to the entry's offset, and 20 is passed as
        // the final argument.
        this.painter.drawRegionTo(0, this.offsets[pos], this.width, this.height, this.typeCodes[pos], x, y, 20);
    }

    private byte remapForward(byte b) {
        byte ret = 0;
        if (b == 1) {
            ret = 2;
        } else if (b == 2) {
            ret = 1;
        } else if (b == 3) {
            ret = 3;
        } else if (b == 4) {
            ret = 9;
        } else if (b == 5) {
            ret = 4;
        } else if (b == 6) {
            ret = 8;
        } else if (b == 7) {
            ret = 6;
        }

        return ret;
    }

    private byte remapBack(byte b) {
        byte ret = 0;
        if (b == 2) {
            ret = 1;
        } else if (b == 1) {
            ret = 2;
        } else if (b == 3) {
            ret = 3;
        } else if (b == 9) {
            ret = 4;
        } else if (b == 4) {
            ret = 5;
        } else if (b == 8) {
            ret = 6;
        } else if (b == 5) {
            ret = 6;
        } else if (b == 6) {
            ret = 7;
        }

        return ret;
    }

    public void load(DataInputStream input) {

        try {
            this.size = input.readInt();
            this.width = input.readInt();
            this.height = input.readInt();
            this.typeCodes = new byte[this.size];
            this.linkIndices = new byte[this.size];
            this.offsets = new short[this.size];
            short yPos = 0;

            for (int i = 0; i < this.size; ++i) {
                byte type = input.readByte();
                byte link = input.readByte();
                this.typeCodes[i] = type;
                this.linkIndices[i] = link;
                // A linked entry reuses the earlier entry's offset and ORs in that entry's stored
                // code after remapForward. For example, a link code of 1 becomes 2, own code 1
                // becomes 3, and remapBack keeps 3. The link must be below i so its offset is
                // already set.
                if (link != -1) {
                    this.offsets[i] = this.offsets[link];
                    type |= this.remapForward(this.typeCodes[link]);
                } else {
                    // Unlinked entries stack down the image at 0, h, 2h and so on, in the order
                    // they appear.
                    this.offsets[i] = yPos;
                    yPos = (short) (yPos + this.height);
                }

                byte n = this.remapBack(type);
                this.typeCodes[i] = n;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
