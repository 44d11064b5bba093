/**
 * Animates three HUD elements with Tween objects: the two soft-key labels along the bottom edge, a
 * title animation that drops in from above, and a centre message that slides in from the right.
 * init must run before any other method, since it creates every tween and the title player. Labels
 * go through setLabels to choose strings, showTexts to slide them in and hideTexts to slide them
 * out, while Game.tickFade drives updateScrollers and polls isAnimationDone. The title goes
 * through loadStage, layoutTitle and showTitle, then update each frame. The title is used only
 * when GameFlow.suspended is false, and the centre message only when it is true.
 */
public class Hud {

    public static int elapsedTime;
    /**
     * Each array holds four tweens that setupEaseInOut and setupEaseOut configure together, but
     * only element 0 is advanced and read in this class.
     */
    private static Tween[] leftTextTweens;
    private static Tween[] rightTextTweens;
    private static Tween[] titleTweens;
    private static Tween messageTween;
    private static AnimationPlayer titleLayout;
    /**
     * Set by layoutTitle from bounds[3] minus bounds[1]; showTitle uses its negative as the start
     * position above the screen.
     */
    private static int titleHeight;
    public static boolean titleShown;
    public static boolean titleCentered;
    public static String leftText;
    public static String rightText;
    public static String centerText;
    /**
     * Screen width at the last showTexts or hideTexts call. hideTexts adds any width change to the
     * right label's start, so a label shown at width 176 and hidden at width 240 starts 64 pixels
     * further right.
     */
    public static int lastScreenWidth = 0;
    public static int rightOffset = 0;
    public static int topOffset = 0;


    public static void init() {
        OptionMenu.init();
        centerText = null;
        messageTween = new Tween();
        leftTextTweens = new Tween[4];
        rightTextTweens = new Tween[4];

        for(int i = 0; i < 4; i++) {
            leftTextTweens[i] = new Tween();
            rightTextTweens[i] = new Tween();
        }

        titleTweens = new Tween[4];

        for(int i = 0; i < 4; i++) {
            titleTweens[i] = new Tween();
        }

        titleLayout = new AnimationPlayer();
        TextScroller.init();
    }

    /**
     * Queues archetype 7 for loading only while the game is not suspended; layoutTitle later reads
     * the same source 7.
     */
    public static void loadStage() {
        if (!GameFlow.suspended) {
            ArchetypeCache.enqueueLoad(7, 0);
        }
    }

    public static void onIdle() {
    }


    /**
     * Clearing titleShown lets the next showTitle run its drop-in again with the freshly measured
     * titleHeight.
     */
    public static void layoutTitle() {
        if (!GameFlow.suspended) {
            titleLayout.setSource(7, 0);
            titleLayout.setSequenceLooping(0, true);
            titleShown = false;
            titleLayout.measureBounds();
            titleHeight = titleLayout.bounds[3] - titleLayout.bounds[1];
        }
    }

    public static void update(int dt) {
        elapsedTime += dt;
        updateScrollers(dt);
        messageTween.update(dt);
        if (!GameFlow.suspended) {
            titleTweens[0].update(dt);
            titleLayout.advance(dt);
            // Keeps the title horizontally centred on bounds[4] each frame, while its vertical
            // position follows titleTweens[0].
            titleLayout.setPosition((GameEngine.screenWidth - titleLayout.bounds[4]) / 2, titleTweens[0].getValue());
        }

    }


    public static void updateScrollers(int dt) {
        leftTextTweens[0].update(dt);
        rightTextTweens[0].update(dt);
    }


    public static void paint() {
        if (titleShown && !GameFlow.suspended) {
            if (titleCentered) {
                if (titleLayout.bounds == null) {
                    titleLayout.measureBounds();
                }

                // Subtraction binds tighter than the shift, so this centres on both axes: a width
                // of 240 and a bounds[4] of 100 give an x of 70.
                titleLayout.setPosition(GameEngine.screenWidth - titleLayout.bounds[4] >> 1, GameEngine.screenHeight - titleLayout.bounds[5] >> 1);
            }

            titleLayout.render();
        }

        if (centerText != null) {
            // The message is drawn 5 pixels left of where its tween currently puts it.
            GameFlow.font.drawStringTopLeft(centerText, messageTween.getValue() - 5, 0);
        }

        drawOverlay();
    }

    // Draws the soft-key labels along the bottom edge, where their tweens have moved them.
    public static void drawOverlay() {
        if (KeyHandler.skipHud) {
            return;
        }
        // Both labels share one baseline placed a font height above the bottom edge, nudged 5
        // pixels down.
        int y = GameEngine.screenHeight - GameFlow.font.getHeight() + 5;
        if (leftText != null) {
            GameFlow.font.drawStringTopLeft(leftText, leftTextTweens[0].getValue(), y);
        }
        if (rightText != null) {
            GameFlow.font.drawStringTopLeft(rightText, rightTextTweens[0].getValue(), y);
        }
    }


    /**
     * The left label slides from fully off the left edge, at minus its width minus 5, to 5 plus
     * topOffset and labelOffsetY. The right label slides in from x equal to the screen width. For
     * example, with a width of 176, a label 30 wide and zero offsets, it stops at 141. When
     * instant is true, 0 is passed instead of 700 for the argument named duration.
     */
    public static void showTexts(boolean instant) {
        int duration = instant ? 0 : 700;
        BitmapFont font = GameFlow.font;
        lastScreenWidth = GameEngine.screenWidth;
        Tween.setupEaseInOut(leftTextTweens, -font.stringWidth(leftText) - 5, 5 + topOffset + KeyHandler.labelOffsetY, 200, duration, 0);
        Tween.setupEaseInOut(rightTextTweens, GameEngine.screenWidth, GameEngine.screenWidth - (font.stringWidth(rightText) + 5) - rightOffset + KeyHandler.labelOffsetX, 200, duration, 0);
    }

    /**
     * The message is only set while GameFlow is suspended; at any other time every call clears it.
     * A messageId of -1 also clears it. Otherwise the text slides from the right edge to
     * right-aligned over 600.
     */
    public static void showMessage(int messageId) {
        if (GameFlow.suspended) {
            if (messageId == -1) {
                centerText = null;
            } else {
                centerText = ResourceManager.getString(messageId);
                int stringWidth = GameFlow.font.stringWidth(centerText);
                messageTween.start(GameEngine.screenWidth, GameEngine.screenWidth - stringWidth, 600, 0);
            }
        } else {
            centerText = null;
        }

    }

    /**
     * Starts from wherever the message currently is, so hiding halfway through a slide-in does not
     * jump.
     */
    public static void hideMessage() {
        messageTween.start(messageTween.getValue(), GameEngine.screenWidth, 400, 0);
    }


    /**
     * Keys are swapped before the hide flags apply, so the hide flags act on screen sides rather
     * than on the keys passed in. If both flags are set, only the left label is blanked. A key of
     * 0 yields an empty string rather than null, so showTexts and hideTexts can measure either
     * label.
     */
    public static void setLabels(int leftKey, int rightKey) {
        if (KeyHandler.softKeysSwapped) {
            int tmp = leftKey;
            leftKey = rightKey;
            rightKey = tmp;
        }

        if (KeyHandler.hideLeftText) {
            leftKey = 0;
        } else if (KeyHandler.hideRightText) {
            rightKey = 0;
        }

        if (leftKey != 0) {
            leftText = ResourceManager.getString(leftKey);
        } else {
            leftText = "";
        }

        if (rightKey != 0) {
            rightText = ResourceManager.getString(rightKey);
        } else {
            rightText = "";
        }

    }


    /**
     * Runs once per layoutTitle and never while suspended. The title is placed just above the
     * screen, or 100 pixels higher on canvases under 149 pixels tall, then tweened down to a font
     * height minus 10.
     */
    public static void showTitle() {
        if (GameFlow.suspended) {
            return;
        } else if (titleShown) {
            return;
        }

        titleShown = true;
        titleLayout.measureBounds();
        int topY = GameFlow.font.getHeight() - 10;
        int centeredX = (GameEngine.screenWidth - titleLayout.bounds[4]) / 2;
        Tween.setupEaseInOut(titleTweens, -titleHeight, topY, 300, 0, 500);

        if (GameEngine.canvas.getHeight() < 149) {
            titleLayout.setPosition(centeredX, -titleHeight - 100);
        } else {
            titleLayout.setPosition(centeredX, -titleHeight);
        }
    }

    /**
     * Writes the content rectangle for gameState into RectStore: 4 pixels in from each side,
     * starting at bottomY and leaving topY free below. For example, with a 16-pixel font, topY is
     * 20. If there is no title and no centre text, bottomY is -25, so the height is the screen
     * height plus 5.
     */
    public static void positionHud(int gameState, boolean centered) {
        int fontHeight = GameFlow.font.getHeight();
        int topY = fontHeight + fontHeight / 4;
        int bottomY = 0;

        if (!titleShown) {
            bottomY = 0;
        } else if (!GameFlow.suspended) {
            bottomY = fontHeight + (titleHeight + GameFlow.font.getHeight());
        } else {
            bottomY = fontHeight;
        }

        if (centerText == null) {
            bottomY -= 25;

            if (GameEngine.canvas.getHeight() < 149) {
                bottomY = 10;
            }
        }

        RectStore.setX(gameState, 4);
        RectStore.setY(gameState, bottomY);
        RectStore.setWidth(gameState, GameEngine.screenWidth - 8);
        RectStore.setHeight(gameState, GameEngine.screenHeight - (bottomY + topY));
    }


    /**
     * The sine is scaled by range and then divided by 1024: a sine of 512 with a range of 100
     * gives 50. When centered is true, negative results are mirrored to positive.
     */
    public static int scaleValue(int percent, int range, boolean centered) {
        int angle = FixedMath.sin(percent);
        int scaled = (angle * range) >> 10;
        if (centered && scaled < 0) {
            return -scaled;
        }

        return scaled;
    }

    /**
     * Game.tickFade uses this to release its timer, so every primary tween must be finished,
     * including the title and message tweens.
     */
    public static boolean isAnimationDone() {
        if (leftTextTweens[0].isFinished() && rightTextTweens[0].isFinished() && titleTweens[0].isFinished() && messageTween.isFinished()) {
            return true;
        }

        return false;
    }


    /**
     * Slides both labels back off screen from their current positions: the left to minus its width
     * minus 5, the right to the screen width.
     */
    public static void hideTexts() {
        Tween.setupEaseOut(leftTextTweens, leftTextTweens[0].getValue(), -GameFlow.font.stringWidth(leftText) - 5, 200, 0, 0);
        Tween.setupEaseOut(rightTextTweens, rightTextTweens[0].getValue() + (GameEngine.screenWidth - lastScreenWidth), GameEngine.screenWidth, 200, 0, 0);
        lastScreenWidth = GameEngine.screenWidth;
    }


}
