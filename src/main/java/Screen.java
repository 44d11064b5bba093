/*
 * Holds one Graphics target in a static field and forwards each drawing, colour, font and clip
 * call to it, so callers draw without holding a Graphics themselves. setGraphics must run before
 * any other call, because each forwarder dereferences the field and a null target throws
 * NullPointerException. createBuffer only makes the off-screen Image and its Graphics; drawing
 * lands there only once bufferGraphics is passed to setGraphics.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static wrapper over the Graphics that the frame is drawn on: the canvas's, or the off-screen
 * buffer's in double-buffer mode.
 */
public class Screen {
    /**
     * Can be swapped at run time: LevelTest points it at an image's Graphics to draw the HUD
     * there, then puts the old one back.
     */
    public static Graphics graphics;
    public static Image bufferImage;
    public static Graphics bufferGraphics;

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    /**
     * Each call replaces the previous buffer and leaves graphics untouched.
     */
    public static void createBuffer(int w, int h) {
        bufferImage = Image.createImage(w, h);
        bufferGraphics = bufferImage.getGraphics();
    }

    public static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public static void setColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    public static int getColor() {
        return graphics.getColor();
    }

    public static void setFont(Font font) {
        graphics.setFont(font);
    }

    public static void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public static void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Replaces the target's clip rather than intersecting it, and the getClip methods read back
     * whichever target is current.
     */
    public static void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public static int getClipX() {
        return graphics.getClipX();
    }

    public static int getClipY() {
        return graphics.getClipY();
    }

    public static int getClipWidth() {
        return graphics.getClipWidth();
    }

    public static int getClipHeight() {
        return graphics.getClipHeight();
    }

    public static void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
        graphics.drawChars(chars, offset, length, x, y, anchor);
    }

    public static void drawImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
    }

    public static void drawRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image, srcX, srcY, w, h, transform, x, y, anchor);
    }
}
