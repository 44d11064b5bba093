/**
 * Runs a static, scrolling option menu. setMenu reads a menu int array, keeps the entries that
 * progress and flags allow, sizes a visible window to a RectStore area and slides the rows in with
 * tweens. update keeps the window around the selection, ticks the Hud and the tweens, and reads
 * keys through handleInput; paint draws the window plus bouncing scroll arrows. A row's x is the
 * value of the first tween in its menuItems row. All state is shared statics, so init must run
 * before reset and setMenu, and setMenu uses the row height last measured by reset.
 */
public class OptionMenu {
    /**
     * Fixed room for 20 rows of four tweens each; only element 0 of a row is ticked, and it is
     * read as that row's x position.
     */
    private static Tween[][] menuItems = new Tween[20][4];
    private static String[] labels = new String[20];
    private static int[] itemIds = new int[20];
    private static int itemCount;
    public static int selectedIndex;
    private static int firstVisible;
    private static int visibleCount;
    private static int menuTopY;
    private static boolean scrollPending = false;
    private static int[] menuData;
    private static AnimationPlayer backBuffer;
    private static AnimationPlayer frontBuffer;
    private static int itemWidth;
    private static int itemHeight;
    private static int savedIndex = -1;
    private static int savedFirst = -1;
    /**
     * Handle returned by RectStore.allocate; setMenu positions it through the Hud and reads its y
     * and height as the menu area.
     */
    private static int screenHeight;
    static boolean hasTitle;
    static long blinkTime = System.currentTimeMillis();
    static boolean blinkOn = false;

    public static void init() {
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = new Tween[4];
            for (int k = 0; k < menuItems[i].length; k++) {
                menuItems[i][k] = new Tween();
            }
        }
        backBuffer = new AnimationPlayer();
        frontBuffer = new AnimationPlayer();
        screenHeight = RectStore.allocate();
        hasTitle = false;
    }

    /**
     * Clears the saved selection. Unless suspended, it loads sequence 2 as the selected-row
     * background and sequence 3 as the normal-row background, taking row width and height from the
     * front player's bounds.
     */
    public static void reset() {
        savedFirst = -1;
        savedIndex = -1;
        if (!GameFlow.suspended) {
            backBuffer.setSource(7, 0);
            backBuffer.setSequence(2);
            frontBuffer.setSource(7, 0);
            frontBuffer.setSequence(3);
            frontBuffer.measureBounds();
            itemWidth = frontBuffer.bounds[4];
            itemHeight = frontBuffer.bounds[5];
        }
    }

    public static void update(int elapsed) {
        // Pulls the window back when it runs past the last row, putting the selection at its
        // bottom and clamping at 0; 5 rows, 3 visible, firstVisible 3 and selectedIndex 4 give
        // firstVisible 2.
        if (firstVisible + visibleCount > itemCount) {
            firstVisible = selectedIndex - visibleCount + 1;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        } else if (selectedIndex >= firstVisible + visibleCount) {
            firstVisible = selectedIndex - visibleCount + 1;
        }
        Hud.update(elapsed);
        handleInput();
        if (hasTitle) {
            TextScroller.update(elapsed);
        }
        if (scrollPending && Hud.isAnimationDone()) {
            scrollPending = false;
        }
        for (int i = 0; i < itemCount; i++) {
            menuItems[i][0].update(elapsed);
        }
    }

    /**
     * Moving up from row 0 wraps to the last row so that it ends the window: 8 rows with 5 visible
     * select 7 with firstVisible 3. Moving above the window makes the new row its first.
     */
    public static void moveUp() {
        if (selectedIndex == 0) {
            selectItem(itemCount - 1, itemCount - visibleCount);
        }
        else if (selectedIndex - 1 < firstVisible) {
            selectItem(selectedIndex - 1, selectedIndex - 1);
        }
        else {
            selectItem(selectedIndex - 1, firstVisible);
        }
    }

    /**
     * Moving down from the last row wraps to the top. A row falling below the window becomes its
     * bottom row: 5 visible, row 4 selected and firstVisible 0 give row 5 and firstVisible 1.
     */
    public static void moveDown() {
        if (selectedIndex == itemCount - 1) {
            selectItem(0, 0);
            return;
        }
        if (selectedIndex + 1 >= firstVisible + visibleCount) {
            selectItem(selectedIndex + 1, selectedIndex - visibleCount + 2);
        }
        else {
            selectItem(selectedIndex + 1, firstVisible);
        }
    }

    /**
     * Tweens the old row back to x 20 and the new one out to x 35, both over 200 from their
     * current x; the old row must be started before selectedIndex changes, and setNext(null) drops
     * chained tweens from layoutItems.
     */
    private static void selectItem(int newIndex, int newFirst) {
        menuItems[OptionMenu.selectedIndex][0].start(menuItems[OptionMenu.selectedIndex][0].getValue(), 20, 200, 0);
        menuItems[OptionMenu.selectedIndex][0].setNext(null);
        OptionMenu.firstVisible = newFirst;
        OptionMenu.selectedIndex = newIndex;
        menuItems[OptionMenu.selectedIndex][0].start(menuItems[OptionMenu.selectedIndex][0].getValue(), 35, 200, 0);
        menuItems[OptionMenu.selectedIndex][0].setNext(null);
    }

    public static void restoreSelection() {
        if (savedIndex != -1 && savedFirst != -1) {
            selectedIndex = savedIndex;
            firstVisible = savedFirst;
            layoutItems();
        }
    }

    public static void clearSavedSelection() {
        savedIndex = -1;
        savedFirst = -1;
    }

    public static void saveSelection() {
        savedIndex = selectedIndex;
        savedFirst = firstVisible;
    }

    /**
     * Keys are ignored while the Hud or any visible row is animating, so each move waits for the
     * last tween. Up beats down, which beats the two command keys. The second key queues
     * menuData[5], or, when that is 1000, the selected row's own action, and then relabels the row
     * with any returned text.
     */
    public static void handleInput() {
        if (!isAnimating()) {
            boolean upPressed = KeyHandler.isHeld(256);
            boolean downPressed = KeyHandler.isHeld(128);
            if (upPressed) {
                moveUp();
            } else if (downPressed) {
                moveDown();
            } else if (KeyHandler.isHeld(8388608)) {
                GameFlow.queueCommand(menuData[3]);
            } else if (KeyHandler.isHeld(16777216)) {
                if (menuData[5] == 1000) {
                    String s = GameFlow.queueCommand(itemIds[selectedIndex]);
                    if (s != null) {
                        setLabel(selectedIndex, s);
                    }
                } else {
                    GameFlow.queueCommand(menuData[5]);
                }
            }
        }
    }

    public static void refreshLabels() {
        for (int i = 0; i < itemCount; i++) {
            String s = GameFlow.getCommandText(itemIds[i]);
            if (s != null) {
                setLabel(i, s);
            }
        }
    }

    public static void paint() {
        Hud.paint();
        if (hasTitle) {
            TextScroller.draw();
        }
        // Rows are stacked row height plus a quarter gap apart, so height 20 gives a step of 25;
        // when not all rows fit, the first row moves down one and a half arrow heights to make
        // room for the top arrow.
        int itemHeight = OptionMenu.itemHeight;
        int gap = itemHeight / 4;
        int screenWidth = GameEngine.screenWidth;
        int scrollable = itemCount > visibleCount ? 1 : 0;
        int y = OptionMenu.menuTopY;
        int arrowHeight = GameFlow.dataFile.getHeight() / 2;
        if (scrollable != 0) {
            y += GameFlow.dataFile.getHeight() + arrowHeight;
        }
        // Only rows with a label advance y, so a null label leaves no blank space.
        for (int idx = OptionMenu.firstVisible; idx < OptionMenu.firstVisible + visibleCount; idx++) {
            if (labels[idx] != null) {
                int x = menuItems[idx][0].getValue();
                // While suspended, no background is drawn; the selected row is underlined in grey
                // one font height below its top.
                if (GameFlow.suspended == true) {
                    if (idx == selectedIndex) {
                        Screen.setColor(0xCCCCCC);
                        Screen.drawRect(x + 0, y + GameFlow.font.getHeight(), GameFlow.font.stringWidth(labels[idx]), 1);
                    }
                }
                else if (idx == selectedIndex) {
                    backBuffer.renderAt(x + 0, y);
                }
                else {
                    frontBuffer.renderAt(x + 0, y);
                }
                if (labels[idx] != null) {
                    String s = labels[idx];
                    if (s.equals(ResourceManager.getString(570360074)) && GameEngine.flags[2] == true) {
                        s = ResourceManager.getString(570360383);
                    }
                    if (s.equals(ResourceManager.getString(570360119))) {
                        // This label is drawn only in alternate 400 ms phases, toggled whenever
                        // paint runs.
                        if (System.currentTimeMillis() - blinkTime > 400L) {
                            blinkOn = !blinkOn;
                            blinkTime = System.currentTimeMillis();
                        }
                        if (blinkOn) {
                            GameFlow.font.drawStringTopLeft(s, x + 0, y);
                        }
                    } else {
                        GameFlow.font.drawStringTopLeft(s, x + 0, y);
                    }
                }
                y += itemHeight + gap;
            }
        }
        if (scrollable != 0) {
            // Both arrows bounce by an offset scaled from the Hud's elapsed time, up to half the
            // arrow height; the top arrow rises above menuTopY and the bottom one sinks below the
            // last row.
            int scaled = Hud.scaleValue(Hud.elapsedTime / 6, arrowHeight, true);
            int iconX = (screenWidth - GameFlow.dataFile.getWidth()) / 2;
            int iconY = y - gap;
            GameFlow.dataFile.draw(iconX, OptionMenu.menuTopY - scaled);
            GameFlow.dataFile.drawWithOp(iconX, iconY + arrowHeight + scaled, 1);
        }
    }

    public static void load() {
        if (menuData != null) {
            setMenu(menuData);
        }
    }

    /**
     * menu[1] is the Hud message, menu[2] a title string id or -1, menu[3] and menu[5] key
     * commands, menu[4] and menu[6] Hud labels and menu[7] the entry count; entry k is the
     * (labelId, action) pair at 8 + 2k, so entry 2 sits at 12 and 13.
     */
    public static void setMenu(int[] menu) {
        OptionMenu.menuData = menu;
        int count = menu[7];
        int maxWidth = 0;
        itemCount = 0;
        // Actions above 2000 are level entries, kept only up to progress + 1 capped at 14; with
        // progress 5, action 2006 is kept and 2007 dropped.
        int maxLevel = Config.getLevelProgress() + 1;
        if (maxLevel >= 15) {
            maxLevel = 14;
        }
        for (int k = 0; k < count; k++) {
            int off = 8 + k * 2;
            int labelId = menu[off + 0];
            int action = menu[off + 1];
            // Action 1004 is dropped under noVibration, and actions -5, 1018 and -4 need
            // GameEngine.flags 2, 1 and 0 respectively.
            if ((action <= 2000 || action - 2000 <= maxLevel) && (!GameEngine.noVibration || action != 1004) && (action != -5 || GameEngine.flags[2] == true) && (action != 1018 || GameEngine.flags[1] == true) && (action != -4 || GameEngine.flags[0] == true)) {
                if (action == 1004) {
                    labelId = OptionFlags.isMusicEnabled() ? 570360111 : 570360112;
                }
                else if (action == 1003) {
                    labelId = OptionFlags.isSoundEnabled() ? 570360109 : 570360110;
                }
                else if (action == 1019) {
                    labelId = Actors.isOptionA() ? 570360098 : 570360099;
                }
                else if (action == 1020) {
                    labelId = Actors.isOptionB() ? 570360100 : 570360101;
                }
                else if (action == 1021) {
                    labelId = Actors.isOptionC() ? 570360102 : 570360103;
                }
                itemIds[itemCount] = action;
                setLabel(itemCount, ResourceManager.getString(labelId));
                if (GameFlow.suspended == true) {
                    int stringWidth = GameFlow.font.stringWidth(labels[itemCount]);
                    if (stringWidth > maxWidth) {
                        maxWidth = stringWidth;
                    }
                }
                itemCount++;
            }
        }
        if (GameFlow.suspended == true) {
            itemWidth = maxWidth;
        }
        Hud.showTitle();
        Hud.showMessage(menu[1]);
        int itemHeight = OptionMenu.itemHeight;
        int gap = itemHeight / 4;
        int screenHeight = OptionMenu.screenHeight;
        Hud.positionHud(screenHeight, true);
        int availableHeight = RectStore.getHeight(screenHeight);
        // If all rows fit, all are visible; otherwise 2.25 arrow heights are reserved and as many
        // rows as fit are shown. Area 200, row 20, gap 5 and arrow 16 give pad 36, visibleCount
        // 164 / 25 = 6 and total 181.
        int total = itemCount * (itemHeight + gap) - gap;
        if (total <= RectStore.getHeight(screenHeight)) {
            visibleCount = itemCount;
        }
        else {
            int pad = (GameFlow.dataFile.getHeight() << 1) + GameFlow.dataFile.getHeight() / 4;
            visibleCount = (availableHeight - pad) / (itemHeight + gap);
            total = visibleCount * (itemHeight + gap) - gap + pad;
        }
        menuTopY = RectStore.getY(screenHeight) + (RectStore.getHeight(screenHeight) - total) / 2;
        // With a title, the rows move down one font line and the area shrinks to the space above
        // them, where the title scroller opens.
        if (menu[2] != -1) {
            menuTopY += GameFlow.font.getHeight();
            RectStore.setHeight(screenHeight, menuTopY - RectStore.getY(screenHeight));
            TextScroller.open(ResourceManager.getString(menu[2]), screenHeight, false, false, true, false);
            hasTitle = true;
        } else {
            hasTitle = false;
        }
        Hud.elapsedTime = 0;
        firstVisible = 0;
        selectedIndex = 0;
        layoutItems();
        Hud.setLabels(menu[6], menu[4]);
        Hud.showTexts(false);
    }

    /**
     * Rows outside the visible window are not checked, so off-window tweens never block input.
     */
    public static boolean isAnimating() {
        if (!Hud.isAnimationDone()) {
            return true;
        }
        for (int idx = OptionMenu.firstVisible; idx < OptionMenu.firstVisible + visibleCount; idx++) {
            if (!menuItems[idx][0].isFinished()) {
                return true;
            }
        }
        return false;
    }

    public static void resetAll() {
        Hud.hideTexts();
        Hud.hideMessage();
        slideItems();
    }

    /**
     * Visible rows ease in from -itemWidth to x 35 for the selection or 20 otherwise, over 900 and
     * delayed 100 per absolute row index; rows outside the window jump straight to x 20.
     */
    public static void layoutItems() {
        for (int i = 0; i < itemCount; i++) {
            if (i >= firstVisible && i < firstVisible + visibleCount) {
                Tween.setupEaseInOut(menuItems[i], -itemWidth, i == selectedIndex ? 35 : 20, 900, 100 * i, 0);
            } else {
                menuItems[i][0].start(20, 20, 0, 0);
                menuItems[i][0].setNext(null);
            }
        }
    }

    /**
     * Each row eases from its current x to -itemWidth over 1000; the selected row waits 100 and
     * the others 50 per row index.
     */
    public static void slideItems() {
        for (int i = 0; i < itemCount; i++) {
            int x = menuItems[i][0].getValue();
            Tween.setupEaseOut(menuItems[i], x, -itemWidth, 1000, selectedIndex == i ? 100 : 50 * i, 0);
        }
    }

    public static void setLabel(int i, String s) {
        labels[i] = s;
    }
}
