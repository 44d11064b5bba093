/*
 * Wraps one MIDP Image and packs its width into bits 0 to 11, its height into bits 12 to 23 and
 * eight per-frame loaded flags into bits 24 and up. The image is decoded only while none is held,
 * and unloading clears the image once no flag remains set. Drawing goes through Screen, which uses
 * drawRegion for a nonzero transform and drawImage otherwise.
 */
import javax.microedition.lcdui.Image;

public class Sprite
{

    protected Sprite()
    {
    }

    protected Sprite(byte data[])
    {
        loadImage(data, 0);
    }

    protected Sprite(byte data[], int flags)
    {
        // Loads each frame whose bit is set in flags, checking from bit 7 down to 0.
        for(int i = 7; i >= 0; i--)
        {
            if((flags & 1 << i) == 0)
            {
                continue;
            }
            checkFrame(i);
            loadImage(data, i);
        }

    }

    public void loadImage(byte data[], int frame)
    {
        checkFrame(frame);
        if(image == null)
        {
            image = Image.createImage(data, 0, data.length);
            // setSize overwrites every flag, so it runs only when the image is first decoded, when
            // all flags are already clear; for example, a 100x40 image packs as 100 | 40 << 12.
            setSize(image.getWidth(), image.getHeight());
        }
        setFlag(frame);
    }

    public void unloadFrame(int frame)
    {
        checkFrame(frame);
        clearFlag(frame);
        if(!hasFlags())
        {
            image = null;
        }
    }

    /**
     * Reports whether the shared image is absent, not whether the given frame's flag is set.
     */
    public boolean isUnloaded(int frame)
    {
        checkFrame(frame);
        return image == null;
    }

    public void draw(int ox, int oy)
    {
        drawFrame(ox, oy, 20, 0);
    }

    public void drawWithOp(int ox, int oy, int op)
    {
        drawFrame(ox, oy, 20, op);
    }

    public void drawFrame(int x, int y, int anchor, int frame)
    {
        if(frame != 0)
        {
            // A nonzero frame value is passed as the transform over the full width and height,
            // starting at the anchor getters, which return 0.
            Screen.drawRegion(image, getAnchorX(), getAnchorY(), getWidth(), getHeight(), frame, x, y, anchor);
        } else
        {
            Screen.drawImage(image, x, y, anchor);
        }
    }

    public void drawRegionTo(int srcX, int srcY, int srcWidth, int srcHeight, int transform, 
            int ox, int oy, int anchor)
    {
        prepareFrame(transform);
        Screen.drawRegion(image, srcX, srcY, srcWidth, srcHeight, transform, ox, oy, anchor);
    }

    private void prepareFrame(int frame)
    {
    }

    // Frame flags live in the top 8 bits of packedSize
    private void setFlag(int f)
    {
        checkFrame(f);
        packedSize |= 1 << f + 24;
    }

    private void clearFlag(int f)
    {
        checkFrame(f);
        packedSize &= ~(1 << f + 24);
    }

    public boolean isFlag(int f)
    {
        checkFrame(f);
        return (packedSize & 1 << f + 24) != 0;
    }

    public boolean hasFlags()
    {
        return (packedSize & 0xff000000) != 0;
    }

    public int getWidth()
    {
        return packedSize & 0xfff;
    }

    public int getHeight()
    {
        return (packedSize & 0xfff000) >>> 12;
    }

    private void setSize(int sizeX, int sizeY)
    {
        // Width and height must each be below 4096 to fit their 12 bits.
        packedSize = sizeX | sizeY << 12;
    }

    public int getAnchorX()
    {
        return 0;
    }

    public int getAnchorY()
    {
        return 0;
    }

    private void checkFrame(int i)
    {
    }

    private int packedSize;
    public Image image;
}
