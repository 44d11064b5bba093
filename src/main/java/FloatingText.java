import javax.microedition.lcdui.Graphics;

/**
 * Shows a text string above an object for a limited time. startTimer stores 5000 in the time field
 * at slot+2. Each draw subtracts the frame delta from that field and draws the string whose id
 * sits at slot+1, 38 px above the object's screen position.
 */
final class FloatingText {

    public static final void startTimer(SceneObject so, int slot) {
        setTimeLeft(slot, 5000);
    }

    public static final void drawFloatText(SceneObject so, int slot, Graphics g) {
        // While a message screen is open, the timer is neither drawn nor counted down.
        if (MessageScreen.active) {
            return;
        }

        int timeLeftValue = getTimeLeft(slot);
        if (timeLeftValue > 0) {
            setTimeLeft(slot, timeLeftValue - Game.frameDelta);
            // Above 1000 the text always shows; below that it blinks in 200-wide periods, for
            // example 900/200 = 4 (even) shows and 700/200 = 3 (odd) hides.
            if (timeLeftValue > 1000 || timeLeftValue / 200 % 2 == 0) {

                String strValue = ResourceManager.getString(getTextId(slot));
                if (strValue != null) {

                    int x = so.getX() >> 10;
                    int y = so.getY() >> 10;
                    x -= Camera.viewLeft;
                    y -= Camera.viewTop;

                    GameFlow.font.drawString(strValue, x, y - 38, 33);
                }
            }
        }

    }

    public static final void onRelease(SceneObject so, int slot) {
    }

    public static final int getTextId(int slot) {
        return SceneObject.flags[slot + 1];
    }

    public static final void setTextId(int slot, int value) {
        SceneObject.flags[slot + 1] = value;
    }

    public static final int getTimeLeft(int slot) {
        return SceneObject.flags[slot + 2];
    }

    public static final void setTimeLeft(int slot, int value) {
        SceneObject.flags[slot + 2] = value;
    }
}
