/**
 * Runs a modal message box. An animation slides in horizontally, a bordered panel unfolds, and up
 * to three strings page through TextScroller before the panel folds back and the animation slides
 * out. init must run once before open or openChoices, which lay out the panel, start the first
 * string and chain the slide-in tweens. Each frame, update drives the opening and closing phases
 * and draw renders the panel, the text, a continue prompt and the animation while active is set.
 * Other code reads active to pause itself, as FloatingText does.
 */
public class MessageScreen {

    /**
     * Its bounds[4] sets the slide distances and its bounds[5] the panel height and vertical
     * placement.
     */
    private static AnimationPlayer messageBox;
    private static int messageY;
    /**
     * Tween 0 gives messageBox's x and hands over to tween 1 through setNext, so only tween 0 is
     * updated and read here.
     */
    private static Tween[] scrollers;
    /**
     * Message ids shown in order; a -1 entry ends the list early.
     */
    private static int[] choiceIds;
    private static int choiceIndex;
    private static Sprite boxStyle;
    /**
     * False while sliding in and reading; true once the panel starts folding back for the exit.
     */
    private static boolean closing;
    public static boolean active;
    /**
     * Set when open receives a negative message id; the border re-centring, the border and the
     * animation are then not drawn.
     */
    public static boolean noNav;
    public static int animTime;
    private static int windowId;
    public static boolean dimBackground;
    private static long startTime;
    /**
     * Passed to TextScroller.save by setTextColors and to TextScroller.restore by restoreText.
     */
    private static int[] textColors;
    public static String pendingText;
    /**
     * Half the menu font height on screens taller than 160 px, otherwise 0; draw raises the text
     * window by this amount.
     */
    private static int bottomPadding;

    /**
     * Allocates the text window rectangle and loads the box style and tweens, all of which open
     * and showText use, so this must come first.
     */
    public static void init() {
        MessageScreen.animTime = 0;
        MessageScreen.windowId = RectStore.allocate();
        BorderPanel.init();
        MessageScreen.boxStyle = new Sprite(ResourceManager.loadBytes(33554995));
        MessageScreen.messageBox = new AnimationPlayer();
        MessageScreen.scrollers = new Tween[3];
        for (int i = 0; i < 3; ++i) {
            MessageScreen.scrollers[i] = new Tween();
        }
        MessageScreen.choiceIds = new int[]{-1, -1, -1};
        MessageScreen.choiceIndex = 0;
        MessageScreen.active = false;
    }

    public static void resetCommand() {
        Boot.load(8, 0);
    }

    public static void setBoxSource() {
        MessageScreen.messageBox.setSource(8, 0);
    }

    public static void setTextColors() {
        TextScroller.save(MessageScreen.textColors);
    }

    /**
     * Re-shows the current message through TextScroller.restore with the saved buffer instead of
     * opening it fresh.
     */
    public static void restoreText() {
        showText(MessageScreen.choiceIds[MessageScreen.choiceIndex], true);
    }

    /**
     * Lays out the panel from the shorter screen side. For example, on 240x320 with bounds[5] =
     * 60: x is 10, width 220, boxBottom 215, height 145, y 50, and messageY 50 - 40 = 10.
     */
    public static void open(int targetIndex, int choice1, int messageId) {
        int boxWidth = Math.min(GameEngine.screenWidth, GameEngine.screenHeight);
        int boxBottom = Math.min(GameEngine.screenWidth, GameEngine.screenHeight) - 25;
        MessageScreen.choiceIds[0] = choice1;
        MessageScreen.choiceIds[1] = -1;
        MessageScreen.choiceIds[2] = -1;
        MessageScreen.choiceIndex = 0;
        MessageScreen.noNav = messageId < 0;
        MessageScreen.active = true;
        KeyHandler.lockKeys = false;
        MessageScreen.closing = false;
        // A messageId of -1 sets noNav and selects sequence 0.
        MessageScreen.messageBox.setSequence(messageId + 1);
        MessageScreen.messageBox.measureBounds();
        BorderPanel.spriteSheet = MessageScreen.boxStyle;
        BorderPanel.borderColor = 0;
        BorderPanel.lastFrame = 3176193;
        BorderPanel.x = 10;
        BorderPanel.width = boxWidth - 20;
        BorderPanel.height = boxBottom - (MessageScreen.messageBox.bounds[5] + 10);
        BorderPanel.visible = false;
        if (!MessageScreen.noNav) {
            BorderPanel.height += 0;
        }
        BorderPanel.y = boxBottom - (BorderPanel.height + 20);
        MessageScreen.messageY = BorderPanel.y - (MessageScreen.messageBox.bounds[5] * 2 / 3);

        BorderPanel.setTimersForward();
        MessageScreen.showText(choice1, false);
        // Slide-in: tween 0 runs from -bounds[4] to one sixth of that, and tween 1 continues from
        // that target to twice the panel x.
        MessageScreen.scrollers[0].start(-MessageScreen.messageBox.bounds[4], -MessageScreen.messageBox.bounds[4] / 6, 600, 0);
        MessageScreen.scrollers[1].start(MessageScreen.scrollers[0].targetValue(), BorderPanel.x * 2, 350, 400);
        MessageScreen.scrollers[0].setNext(MessageScreen.scrollers[1]);
        MessageScreen.scrollers[1].setNext(null);
        // Positioned now so the first frame already shows the tween's start value.
        MessageScreen.messageBox.setPosition(MessageScreen.scrollers[0].getValue(), MessageScreen.messageY);
    }

    /**
     * Sizes the text window inside the border, inset by the border image width on each side and
     * raised 20 px. It then opens or restores the scroller with the string at a fixed base id plus
     * messageId.
     */
    public static void showText(int messageId, boolean restore) {
        int heightAdjust;
        // Screens 160 px tall or less get no bottom padding and a text window 20 px shorter.
        if (GameEngine.canvas.getHeight() <= 160) {
            MessageScreen.bottomPadding = 0;
            heightAdjust = -20;
        } else {
            MessageScreen.bottomPadding = GameStateMachine.menuFont.getHeight() >> 1;
            heightAdjust = 0;
        }
        RectStore.setX(MessageScreen.windowId, BorderPanel.x + BorderPanel.getImageWidth());
        RectStore.setWidth(MessageScreen.windowId, BorderPanel.width - (BorderPanel.getImageWidth() << 1));
        RectStore.setY(MessageScreen.windowId, BorderPanel.y + BorderPanel.getImageWidth() - 20);
        RectStore.setHeight(MessageScreen.windowId, BorderPanel.height - (BorderPanel.getImageWidth() << 1) + 20 + heightAdjust);
        if (!restore) {
            TextScroller.open(ResourceManager.getString(570360166 + messageId), MessageScreen.windowId, true, false, false, MessageScreen.noNav);
        } else {
            TextScroller.restore(ResourceManager.getString(570360166 + messageId), MessageScreen.windowId, true, false, false, MessageScreen.textColors);
        }
        // The string resource is released once the scroller has been given it.
        ResourceManager.releaseOne(570360166 + messageId);
    }

    /**
     * open resets choiceIds to only the first id, so the other two are written afterwards; passing
     * -1 for second stops the sequence after the first.
     */
    public static void openChoices(int targetIndex, int messageId, int first, int second, int third) {
        MessageScreen.open(targetIndex, first, messageId);
        MessageScreen.choiceIds[0] = first;
        MessageScreen.choiceIds[1] = second;
        MessageScreen.choiceIds[2] = third;
        MessageScreen.choiceIndex = 0;
    }

    /**
     * The argument is forwarded unchanged to every sub-update and, capped at 200, added to
     * animTime.
     */
    public static void update(int flags) {
        if (!MessageScreen.active) {
            return;
        }

        if (MessageScreen.closing) {

            // Closing: the panel folds back first; when it reports ready it hides, and the
            // slide-out tweens start from 0 toward -bounds[4].
            if (!BorderPanel.isReady()) {
                BorderPanel.update(flags);
                if (BorderPanel.isReady()) {
                    BorderPanel.visible = false;
                    MessageScreen.scrollers[0].start(0, -MessageScreen.messageBox.bounds[4] / 7, 100, 0);

                    MessageScreen.scrollers[1].start(MessageScreen.scrollers[0].targetValue(), -MessageScreen.messageBox.bounds[4], 350, 400);
                    MessageScreen.scrollers[0].setNext(MessageScreen.scrollers[1]);
                    MessageScreen.scrollers[1].setNext(null);

                }
            } else if (MessageScreen.scrollers[0].isFinished()) {
                MessageScreen.active = false;
                KeyHandler.clearHeld();
                KeyHandler.modifierKeys = 0;
                ResourceCache.lastId = System.currentTimeMillis();
            } else {
                MessageScreen.scrollers[0].update(flags);

            }

        } else {

            // Opening: the slide-in runs first, then the panel unfolds, then the scroller runs.
            if (!MessageScreen.scrollers[0].isFinished()) {
                MessageScreen.scrollers[0].update(flags);
                if (MessageScreen.scrollers[0].isFinished()) {
                    BorderPanel.visible = true;
                }
            }
            if (MessageScreen.scrollers[0].isFinished()) {
                if (!BorderPanel.isReady()) {
                    BorderPanel.update(flags);
                } else {
                    TextScroller.update(flags);
                    if (TextScroller.finished) {
                        // Moves to the next message, and index 3 or a -1 entry starts closing; for
                        // example, with choices {5, 8, -1}, finishing 5 shows 8 and finishing 8
                        // closes.
                        if (++MessageScreen.choiceIndex == MessageScreen.choiceIds.length || MessageScreen.choiceIds[MessageScreen.choiceIndex] == -1) {
                            BorderPanel.setTimersReverse();
                            MessageScreen.closing = true;
                        } else {
                            MessageScreen.showText(MessageScreen.choiceIds[MessageScreen.choiceIndex], false);
                        }

                    }
                }
            }
        }
        MessageScreen.messageBox.setPosition(MessageScreen.scrollers[0].getValue(), MessageScreen.messageY);
        // Steps of at most 200 each, wrapping to 0 once the total passes 400.
        MessageScreen.animTime += Math.min(200, flags);

        if (MessageScreen.animTime > 400) {
            MessageScreen.animTime = 0;
        }

        MessageScreen.messageBox.advance(flags);
    }

    public static void draw() {

        if (!MessageScreen.active) {
            return;
        }

        // Blacks out the whole screen behind the box.
        if (MessageScreen.dimBackground) {
            Screen.setColor(0);
            Screen.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        }

        if (BorderPanel.visible) {

            // With navigation, the panel is centred each frame and shifted by half of the
            // animation height minus 10 in portrait, or half its width minus 10 in landscape. The
            // text window is moved to match.
            if (!MessageScreen.noNav) {
                BorderPanel.x = GameEngine.screenWidth - BorderPanel.width >> 1;
                BorderPanel.y = GameEngine.screenHeight - BorderPanel.height >> 1;
                if (GameEngine.isPortrait()) {
                    BorderPanel.y += MessageScreen.messageBox.bounds[5] - 10 >> 1;
                } else {
                    BorderPanel.x += MessageScreen.messageBox.bounds[4] - 10 >> 1;
                }
                BorderPanel.x += 0;
                RectStore.setX(TextScroller.textWindowId, BorderPanel.x + BorderPanel.getImageWidth());
                RectStore.setWidth(TextScroller.textWindowId, BorderPanel.width - (BorderPanel.getImageWidth() << 1));
                RectStore.setY(TextScroller.textWindowId, BorderPanel.y + BorderPanel.getImageWidth() - 0 + 0 - MessageScreen.bottomPadding);
                RectStore.setHeight(TextScroller.textWindowId, BorderPanel.height - (BorderPanel.getImageWidth() << 1));
                BorderPanel.drawBorder();
            }

            if (BorderPanel.isReady()) {

                TextScroller.draw();

            }
            // Once the scroller reaches its end, a prompt string, fetched once and kept in
            // pendingText, is centred along the bottom edge.
            if (TextScroller.reachedEnd) {


                BitmapFont font = GameStateMachine.menuFont;
                if (MessageScreen.pendingText == null) {
                    MessageScreen.pendingText = ResourceManager.getString(570360366);
                }
                String pt = MessageScreen.pendingText;
                int x = (GameEngine.screenWidth - font.stringWidth(pt)) / 2;
                x += 0;
                int y = GameEngine.screenHeight - font.getHeight() * 1;
                font.drawStringTopLeft(pt, x, y);
            }

        }

        // The animation is drawn last, over the panel, and only once the panel is ready.
        if (!MessageScreen.noNav) {
            if (BorderPanel.isReady()) {
                MessageScreen.messageBox.render();
            }
        }
    }

    static {
        MessageScreen.messageY = 20;
        MessageScreen.noNav = false;
        MessageScreen.dimBackground = false;
        MessageScreen.startTime = -1L;
        MessageScreen.textColors = new int[10];
        MessageScreen.bottomPadding = 0;
    }
}
