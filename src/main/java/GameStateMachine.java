/**
 * Drives the application through numbered states: loading, an optional selection menu, and the
 * game screens. Every number of 100 or more is handed to Config. updateState runs once per frame,
 * advances the current state and picks a follow-up number. changeState then applies that number by
 * running its side effects and storing it in state, and renderState draws whatever the current
 * state shows. The menu fields are valid only after layoutMenu has run.
 */
public class GameStateMachine
{
    /**
     * When false, this class neither updates nor renders GameFlow.
     */
    public static boolean updateEnabled;
    public static final String[] messages = new String[4];

    /**
     * Only the second and third dots change; renderState rewrites them from loadingTick.
     */
    public static char[] loadingDots = {'.', '.', '.'};
    public static int loadingTick = 0;
    /**
     * Starts at 1, so the first updateState call starts task 9 and moves to state 2.
     */
    public static int state = 1;
    public static BitmapFont menuFont;
    /**
     * Holds the x, y, width and height of the menu box, as set by layoutMenu.
     */
    private static int[] menuBounds;
    private static int menuItemHeight;
    /**
     * Holds the absolute entry index shown in each visible row; navigation keeps
     * visibleIndexes[scrollOffset] equal to ResourceManager.variantIndex.
     */
    private static int[] visibleIndexes;
    /**
     * Row of the highlighted entry inside the visible window, not an index into the full list.
     */
    private static int scrollOffset;
    private static long lastUpdateTime = 0L;

    /**
     * Sets state directly, without changeState's side effects: 8 when a Config state (100 or more)
     * was active, otherwise 6. GameFlow stays suspended unless resumed is true.
     */
    public static void enterScreen(int screenId, boolean resumed) {
        GameFlow.suspended = !resumed;
        GameFlow.changeScreen(screenId, false);
        updateEnabled = true;
        KeyHandler.clearHeld();
        if (state >= 100) {
            state = 8;
        } else {
            state = 6;
        }
    }

    public static void changeState(int newState) {
        // Every transition drops pressed keys and ignores new input for the next 200 ms.
        KeyHandler.resetKeys();
        KeyHandler.keyDelayUntil = System.currentTimeMillis() + 200L;
        if (Config.visible) {
            Config.hide();
        }
        switch (newState) {
            case 4: {
                GameEngine.startTask(10, null);
                break;
            }
            // State 15 follows the same path as 6 but opens screen -8 instead of 1; the load queue
            // is drained while GameFlow is paused.
            case 6:
            case 15: {
            	Config.hide();
                GameFlow.suspended = false;
                GameFlow.pause();
                ArchetypeCache.processLoadQueue();
                GameFlow.resume();
                if (newState == 15)  
                    GameFlow.changeScreen(-8, false);
                else 
                    GameFlow.changeScreen(1, false);
                Messages.stopAll();
                Messages.preload(184549932);
                Messages.play(184549932, false);
                updateEnabled = true;
                break;
            }
            case 12: {
                GameFlow.changeScreen(0, false);
                updateEnabled = true;
                break;
            }
            case 9: {
                updateEnabled = false;
                // States 9 and 10 are rewritten here to 102 and 105, so the code after this switch
                // passes them to Config.setState.
                newState = 102;
                KeyHandler.clearHeld();
                KeyHandler.modifierKeys = 0;
                Game.showIntro();
                if (MessageScreen.active) {
                    MessageScreen.restoreText();
                }
                if (newState == 102) {
                    ActionDispatcher.flushPending();
                    break;
                }
                break;
            }
            case 8: {
                GameFlow.timestamp = System.currentTimeMillis();
                Messages.stopAll();
                if (MessageScreen.active) {
                    MessageScreen.setTextColors();
                }
                OptionMenu.clearSavedSelection();
                GameFlow.suspended = true;
                GameFlow.changeScreen(2, false);
                updateEnabled = true;
                KeyHandler.clearHeld();
                break;
            }
            case 10: {
                updateEnabled = false;
                newState = 105;
                break;
            }
        }
        // Numbers of 100 or more go to Config; smaller ones run the second switch and then set
        // GameEngine.clearPending.
        if (newState >= 100) {
            Config.setState(newState);
        } else {
            switch (newState) {
                case 5: {
                    GameEngine.startTask(0, null);
                    break;
                }
                case 7: {
                    // A demo play is counted only once, because demoActive stays true afterwards;
                    // the remaining count is passed to RecordStoreHelper.putData(2, 1, ...) as a
                    // single byte.
                    if (GameEngine.flags[2] && !DemoConfig.demoActive && DemoConfig.playLimit > 0) {
                        DemoConfig.playsLeft--;
                        DemoConfig.demoActive = true;
                        RecordStoreHelper.putData(2, 1, new byte[] { (byte)DemoConfig.playsLeft });
                    }
                    KeyHandler.modifierKeys = 0;
                    updateEnabled = false;
                    break;
                }
            }
            GameEngine.clearPending = true;
        }
        GameStateMachine.state = newState;
    }

    /**
     * Resets the selection to the first entry and computes the menu geometry. Example: a font
     * height of 16 gives rows of 20. A height of 320 fits 16 rows, two are kept free, so 14 rows
     * show when there are at least 14 entries. The box is as wide as the widest entry plus twice
     * the font height, and it is centred on width and height.
     */
    public static void layoutMenu(final int width, final int height) {
        GameStateMachine.scrollOffset = 0;
        ResourceManager.variantIndex = 0;
        GameStateMachine.menuBounds = new int[4];
        GameStateMachine.menuItemHeight = GameStateMachine.menuFont.getHeight() * 5 / 4;
        // A height below two rows makes min negative, and the array allocation below then throws.
        final int min = Math.min(height / GameStateMachine.menuItemHeight - 2, ResourceManager.resourceTypes.length);
        GameStateMachine.visibleIndexes = new int[min];
        for (int i = 0; i < ResourceManager.resourceTypes.length; ++i) {
            if (i < min) {
                GameStateMachine.visibleIndexes[i] = i;
            }
            GameStateMachine.menuBounds[2] =
                    Math.max(GameStateMachine.menuFont.stringWidth(ResourceManager.resourceTypes[i]), GameStateMachine.menuBounds[2]);
        }
        GameStateMachine.menuBounds[2] += GameStateMachine.menuFont.getHeight() * 2;
        GameStateMachine.menuBounds[3] = min * GameStateMachine.menuItemHeight;
        GameStateMachine.menuBounds[0] = width / 2 - (GameStateMachine.menuBounds[2] >> 1);
        GameStateMachine.menuBounds[1] = height / 2 - (GameStateMachine.menuBounds[3] >> 1);
    }

    public static void initGraphics() {
        ResourceManager.init();
        GameEngine.loadAppProperties(false);
        GameEngine.updateViewport(GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
        GameEngine.loadSettings();
        GameStateMachine.menuFont = new BitmapFont(-65528L);
        LoadState.reset();
    }

    /**
     * Runs one frame of logic; i holds the next state, and 0 means stay.
     */
    public static void updateState(int delta) {
        int i = 0;
        // While the archetype load queue is active, only the load screen advances, and the method
        // returns before any transition.
        if (state == 101 || ArchetypeCache.loadQueueActive) {
            LoadState.update(delta);
        }
        if (ArchetypeCache.loadQueueActive) {
            return;
        }
        if (updateEnabled) {
            GameFlow.update(delta);
        }
        if (state >= 100) {
            int limitReached = 0;
            // In demo mode, elapsed time counts only while no message box is shown; passing
            // timeLimit forces state 15 and skips Config.update for this frame.
            if (GameEngine.flags[2] && !MessageBox.isActive()) {
                DemoConfig.gameLimitLeft += delta;
                if (DemoConfig.timeLimit > 0 && DemoConfig.gameLimitLeft > DemoConfig.timeLimit) {
                    limitReached = 1;
                    i = 15;
                }
            }
            if (limitReached == 0) {
                i = Config.update(delta);
            }
        }
        // Several cases below wait for a background task and treat a null entry in
        // GameEngine.taskThreads as that task having finished.
        switch (state) {
            case 2:
                ++loadingTick;
                if (GameEngine.taskThreads[9] == null) {
                    i = 4;
                }
                break;
                
            case 1:
                state = 2;
                GameEngine.startTask(9, null);
                break;
               
               case 4:
                   ++loadingTick;
                   if (GameEngine.taskThreads[10] == null) {
                       // Only the "multi" locale opens the menu (state 3); any other locale goes
                       // straight to state 13 with variantIndex as it stands.
                       if ("multi".equals(GameEngine.locale)) {
                           GameStateMachine.menuFont = new BitmapFont(144116313407619333L);
                           i = 3;
                           layoutMenu(GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
                       }
                       else {
                           i = 13;
                       }
                   }
                   break;
               
               case 3:
                   // Key 16777216 confirms the highlighted entry, 256 moves up and 128 moves down;
                   // they are checked in that order, and only one acts per frame.
                   if (KeyHandler.isHeld(16777216)) {
                       i = 13;
                       break;
                   }
                   if (KeyHandler.isHeld(256)) {
                       if (ResourceManager.variantIndex > 0) {
                           --ResourceManager.variantIndex;
                           if (GameStateMachine.scrollOffset > 0) {
                               --GameStateMachine.scrollOffset;
                           }
                           else if (GameStateMachine.scrollOffset == 0) {
                               // Selection is at the top row: scroll the visible window up
                               for (int k = 0; k < GameStateMachine.visibleIndexes.length; ++k) {
                                   --GameStateMachine.visibleIndexes[k];
                               }
                           }
                       }
                       break;
                   }
                   // Moving down past the last visible row shifts the whole window by one.
                   // Example: with 20 entries and 14 rows, scrollOffset 13 sits on entry 13;
                   // pressing down selects entry 14, and the rows become entries 1 to 14.
                   if (KeyHandler.isHeld(128) && ResourceManager.variantIndex < ResourceManager.resourceTypes.length - 1) {
                       ++ResourceManager.variantIndex;
                       if (GameStateMachine.scrollOffset < GameStateMachine.visibleIndexes.length - 1) {
                           ++GameStateMachine.scrollOffset;
                       }
                       else if (GameStateMachine.scrollOffset == GameStateMachine.visibleIndexes.length - 1) {
                           // Selection is at the bottom row: scroll the visible window down
                           for (int l = 0; l < GameStateMachine.visibleIndexes.length; ++l) {
                               ++GameStateMachine.visibleIndexes[l];
                           }
                       }
                   }
                   break;
               
               case 5:
                   if (GameEngine.taskThreads[0] == null) {
                       i = 6;
                   }
                   break;
               
               case 7:
                   Messages.stopAll();
                   GameEngine.gc();
                   i = 100;
                   break;
               
               case 13:
                   // Applies the chosen entry, loads the demo settings when flag 2 is set (a
                   // failure is only printed), resumes GameFlow and moves to state 12, which opens
                   // screen 0.
                   ResourceManager.selectVariant(ResourceManager.resourceNames[ResourceManager.variantIndex]);
                   if (GameEngine.flags[2]) {
                       try {
                           DemoConfig.loadDemoConfig();
                       }
                       catch (Exception ex) {
                           System.out.println("Exception reading demo properties after lang screen " + ex);
                       }
                   }
                   GameFlow.resume();
                   updateEnabled = true;
                   i = 12;
                   break;
        	}
             // changeState runs at most once per frame, after the current state's case has run.
             if (i != 0) {
                 changeState(i);
        }
    }
    
    /**
     * Draws the current state; while the load queue is active or state is 101, only the load
     * screen and its overlay are drawn.
     */
    public static void renderState() {
    	int loadingY;
    	int loadingX;
        if (state == 101 || ArchetypeCache.loadQueueActive) {
            LoadState.render();
            LoadingOverlay.render();
            return;
        }
        Screen.setColor(67080);
        Screen.setClip(0, 0, GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
        Screen.fillRect(0, 0, GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
        if (state >= 100) {
            Config.render();
        }
        else {
            switch (state) {
                case 1:
                case 2:
                case 4:
                    loadingX = GameEngine.canvas.getWidth() >> 1;
                    loadingY = GameEngine.canvas.getHeight() >> 1;
                    Screen.setClip(0, 0, GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
                    ClipStack.clear(0);
                    Screen.setColor(16777215);
                    // The dots grow with loadingTick modulo 3: 0 shows one dot, 1 shows two and 2
                    // shows three, since the first is always a dot.
                    GameStateMachine.loadingDots[2] = ((GameStateMachine.loadingTick % 3 == 2) ? '.' : ' ');
                    GameStateMachine.loadingDots[1] = ((GameStateMachine.loadingTick % 3 >= 1) ? '.' : ' ');
                    Screen.drawChars(GameStateMachine.loadingDots, 0, GameStateMachine.loadingDots.length, loadingX, loadingY, 17);
                    break;
                case 3:
                    Screen.setClip(0, 0, GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
                    Screen.setColor(0);
                    Screen.fillRect(0, 0, GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
                    Screen.setColor(0);
                    // The highlight is drawn at row scrollOffset as a filled box with three nested
                    // outlines, each one pixel apart.
                    Screen.fillRect(GameStateMachine.menuBounds[0], GameStateMachine.menuBounds[1] + GameStateMachine.scrollOffset * GameStateMachine.menuItemHeight, GameStateMachine.menuBounds[2], GameStateMachine.menuItemHeight);
                    Screen.setColor(21904);
                    Screen.drawRect(GameStateMachine.menuBounds[0], GameStateMachine.menuBounds[1] + GameStateMachine.scrollOffset * GameStateMachine.menuItemHeight, GameStateMachine.menuBounds[2], GameStateMachine.menuItemHeight);
                    Screen.drawRect(GameStateMachine.menuBounds[0] + 2, GameStateMachine.menuBounds[1] + GameStateMachine.scrollOffset * GameStateMachine.menuItemHeight + 2, GameStateMachine.menuBounds[2] - 4, GameStateMachine.menuItemHeight - 4);
                    Screen.setColor(35779);
                    Screen.drawRect(GameStateMachine.menuBounds[0] + 1, GameStateMachine.menuBounds[1] + GameStateMachine.scrollOffset * GameStateMachine.menuItemHeight + 1, GameStateMachine.menuBounds[2] - 2, GameStateMachine.menuItemHeight - 2);
                    for (int i = 0; i < GameStateMachine.visibleIndexes.length; ++i) {
                        GameStateMachine.menuFont.drawString(ResourceManager.resourceTypes[GameStateMachine.visibleIndexes[i]], GameEngine.canvas.getWidth() >> 1, GameStateMachine.menuBounds[1] + i * GameStateMachine.menuItemHeight + GameStateMachine.menuItemHeight / 8, 17);
                    }
                    final int arrowSize = 6;
                    // Each arrow sits half a row outside the box. variantIndex - scrollOffset is
                    // the entry in the top row, so the up arrow shows when that entry is above 0.
                    // The down arrow shows when entries remain after the last row. Example: with
                    // 20 entries and 14 rows, a top entry of 6 hides the down arrow, and a top
                    // entry of 5 shows it.
                    final int arrowGap = GameStateMachine.menuItemHeight / 2;
                    // Up arrow when entries are hidden above
                    if (ResourceManager.variantIndex > GameStateMachine.scrollOffset) {
                        final int centerX = GameEngine.canvas.getWidth() >> 1;
                        final int topY = GameStateMachine.menuBounds[1] - arrowGap;
                        for (int j = 0; j < arrowSize; ++j) {
                            Screen.drawLine(centerX - j, topY + j, centerX + j, topY + j);
                        }
                    }
                    // Down arrow when entries are hidden below
                    if (ResourceManager.resourceTypes.length - GameStateMachine.visibleIndexes.length > ResourceManager.variantIndex - GameStateMachine.scrollOffset) {
                        final int centerX = GameEngine.canvas.getWidth() >> 1;
                        final int bottomY = GameStateMachine.menuBounds[1] + GameStateMachine.menuBounds[3] + arrowGap;
                        for (int k = 0; k < arrowSize; ++k) {
                            Screen.drawLine(centerX - k, bottomY - k, centerX + k, bottomY - k);
                        }
                        break;
                    }
                    break;
                case 5:
                    GameEngine.clearPending = true;
                    break;
            }
        }
        // When updates are enabled, GameFlow is drawn over whatever the state has drawn.
        if (updateEnabled) {
            GameFlow.render();
        }
    }
    
    /**
     * Reads the six soft-key labels, then builds the font and initialises the caches, GameFlow and
     * MessageScreen while ResourceManager.noCache is true; finishLoading clears noCache before the
     * bulk load.
     */
    public static void loadResources() {
        KeyHandler.okLabel = ResourceManager.getString(0x21FF0100).toCharArray();
        KeyHandler.cancelLabel = ResourceManager.getString(0x21FF0101).toCharArray();
        KeyHandler.startLabel = ResourceManager.getString(0x21FF0102).toCharArray();
        KeyHandler.backLabel = ResourceManager.getString(0x21FF0103).toCharArray();
        KeyHandler.helpLabel = ResourceManager.getString(0x21FF0104).toCharArray();
        KeyHandler.confirmLabel = ResourceManager.getString(0x21FF011D).toCharArray();
        ResourceManager.noCache = true;
        GameStateMachine.menuFont = new BitmapFont(144116313407619333L);
        RandomUtil.sleep(10L);
        ArchetypeCache.init();
        RectStore.init();
        GameFlow.init();
        GameFlow.pause();
        MessageScreen.init();
        finishLoading();
        Messages.preload(184549938);
        Messages.preload(184549915);
    }

    public static void finishLoading() {
        RandomUtil.sleep(20L);
        ResourceManager.noCache = false;
        // Loads every resource in keyset 621740585, then reads actors from stream 50332217 with
        // 200 as the second argument, and releases that stream before draining the archetype
        // queue.
        ResourceManager.loadAll(ResourceManager.loadKeyset(621740585));
        Messages.preload(184549932);
        Actors.loadActors(ResourceManager.openStream(50332217), 200);
        ResourceManager.releaseOne(50332217);
        ArchetypeCache.processLoadQueue();
    }
}
