/**
 * Runs the front-end screens: a camera animation is drawn behind one active handler (dialog,
 * option menu, load state or result screen), chosen by screenType. changeScreen resolves a screen
 * id and shows either a popup or a ScreenTable entry. update, render and renderOverlay then
 * forward to that handler. A queued command runs in update through handleCommand only while no
 * screen change is pending, and a pending change waits until the handler stops reporting busy.
 * init builds the camera, so it must run before resume or update.
 */
public class GameFlow {

    public static Sprite dataFile;
    public static BitmapFont font;
    /**
     * While this is 0, render fills the screen with black instead of drawing the camera; entering
     * screen 1 sets it to 1.
     */
    public static int sceneState = 0;
    /**
     * -1 means no screen change is waiting.
     */
    public static int pendingAction;
    public static boolean popupFlag = false;
    public static int currentScreen;
    public static boolean suspended;
    private static AnimationPlayer camera;
    private static boolean dialogOpened = false;
    private static int screenType;
    /**
     * 1000 means no command is queued; handleCommand resets it to 1000 after each run.
     */
    private static int pendingCommand;
    private static int idleLimit = 500;

    public static long timestamp;

    public static void init() {
        GameFlow.suspended = false;
        GameFlow.currentScreen = -1;
        Hud.init();
        GameFlow.pendingAction = -1;
        GameFlow.pendingCommand = 1000;
        GameFlow.font = GameStateMachine.menuFont;
        final byte[] spriteData = SpriteBytes.loadSpriteBytes(33554987);
        GameFlow.dataFile = new Sprite(spriteData);
        GameFlow.dataFile.loadImage(spriteData, 1);
        GameFlow.camera = new AnimationPlayer();
        GameFlow.sceneState = 0;
    }

    public static void pause() {
        Hud.loadStage();
    }

    public static void resume() {
        if (!GameFlow.suspended) {
            GameFlow.camera.setSource(7, 0);
            GameFlow.camera.setSequence(1);
        }

        Hud.layoutTitle();

        OptionMenu.reset();

        LoadState.reset();
        changeScreen(0, false);
    }

    public static void changeScreen(final int screen, final boolean flag) {
        // Screens 1 and 2 save the option menu selection when they are left and restore it when
        // they are entered.
        if (GameFlow.currentScreen != screen) {
            switch (GameFlow.currentScreen) {
                case 2:
                case 1:
                    OptionMenu.saveSelection();
                    break;
            }
        }
        // After resolving, a negative id is a popup shown with screenType 0, and any other id
        // indexes ScreenTable, where the first element of an entry is the handler type.
        GameFlow.currentScreen = resolveScreen(screen);
        if (GameFlow.currentScreen < 0) {
            GameFlow.screenType = 0;
            showPopup(GameFlow.currentScreen);
        } else {
            // Entering screen 1 makes render draw the camera and restarts sound with one cue,
            // which is preloaded before it is played.
            if (GameFlow.currentScreen == 1) {
                GameFlow.sceneState = 1;
                Messages.stopAll();
                Messages.preload(184549932);
                Messages.play(184549932, false);
            }
            GameFlow.screenType = ScreenTable.getEntry(GameFlow.currentScreen)[0];
            enterScreen(ScreenTable.getEntry(GameFlow.currentScreen));
            switch (GameFlow.currentScreen) {
                case 2:
                case 1:
                    OptionMenu.restoreSelection();
                    break;
            }
        }
    }

    private static int resolveScreen(final int screen) {
        // Game states of 100 and above, or state 8, count as in-game; then -2 picks screen 2
        // instead of 1, and -3 picks screen 4 instead of 3.
        final boolean inGame = GameStateMachine.state >= 100 || GameStateMachine.state == 8;
        switch (screen) {
            case -2: {
                return inGame ? 2 : 1;
            }
            case -3: {
                return inGame ? 4 : 3;
            }
            default: {
                return screen;
            }
        }
    }

    private static void showPopup(final int popupId) {
        if (popupId == -4) {
            // Each popup passes Dialog.showMessage its text and two codes, and each "|" in
            // configured text is replaced with a newline.
            if (GameEngine.wapType.equals("1")) {
                Dialog.showMessage(ResourceManager.getString(570360121), -2, 1009);
                return;
            }
            Dialog.showMessage(StringUtils.replaceAll(StringUtils.replaceAll(ResourceManager.getString(570360120), "|", "\n"), "%0s", GameEngine.upsellUrl), -2, 1000);
        } else if (popupId == -6) {
            Dialog.showMessage(StringUtils.replaceAll(DemoConfig.playExpText, "|", "\n"), -2, 1014);
        } else if (popupId == -8) {
            Dialog.showMessage(StringUtils.replaceAll(DemoConfig.timeExpPrompt, "|", "\n"), 1001, 1014);
        } else if (popupId == -7) {
            // The first argument is plays left and the second is the time limit in seconds; for
            // example, a timeLimit of 60000 gives 60.
            final String[] args = {String.valueOf(DemoConfig.playsLeft), String.valueOf(DemoConfig.timeLimit / 1000)};
            String text = StringUtils.formatArgs(StringUtils.replaceAll(DemoConfig.infoText, "|", "\n"), args);
            if (DemoConfig.playLimit > 0) {
                text += StringUtils.replaceAll(ResourceManager.getString(570360385), "%p", String.valueOf(DemoConfig.playsLeft));
            }
            if (DemoConfig.timeLimit > 0) {
                // This shows time used, not time left; for example, a limit of 60000 with 15000
                // left shows 45.
                text += StringUtils.replaceAll(ResourceManager.getString(570360378), "%t", String.valueOf((DemoConfig.timeLimit - DemoConfig.gameLimitLeft) / 1000));
            }
            if (DemoConfig.gameLimit > 0) {
                text += StringUtils.replaceAll(ResourceManager.getString(570360375), "%g", String.valueOf(DemoConfig.gameLimit));
            }
            Dialog.showMessage(text, -2, 1012);
        } else if (popupId == -5) {
            // popupFlag decides whether this popup's first code is 1001 or -2; handleCommand sets
            // it for command 1017.
            Dialog.showMessage(StringUtils.replaceAll(DemoConfig.upgradePrompt, "|", "\n"), GameFlow.popupFlag ? 1001 : -2, 1014);
        }
    }

    public static void update(final int delta) {
        GameFlow.camera.advance(delta);
        if (GameFlow.screenType == 3) {
            LoadState.update(delta);
        } else if (GameFlow.screenType == 1) {
            OptionMenu.update(delta);
        } else if (GameFlow.screenType == 0) {
            Dialog.update(delta);
        } else if (GameFlow.screenType == 4) {
            ResultScreen.update(delta);
        }
        // A pending screen change holds back queued commands for the current frame.
        if (GameFlow.pendingAction != -1) {
            // isScreenReady is true while the active handler is busy, so the change is applied on
            // the first update where it returns false, and pendingAction then goes back to -1.
            if (!isScreenReady()) {
                changeScreen(GameFlow.pendingAction, false);
                GameFlow.pendingAction = -1;
            }
        } else if (GameFlow.pendingCommand != 1000) {
            handleCommand();
        }
    }

    public static void render() {
        Screen.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        if (GameFlow.sceneState != 0 && !GameFlow.suspended) {
            GameFlow.camera.renderAt(GameEngine.canvas.getWidth() >> 1, GameEngine.canvas.getHeight() >> 1);
        } else {
            Screen.setColor(0);
            Screen.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        }
        if (GameFlow.screenType == 3) {
            LoadState.render();
        } else if (GameFlow.screenType == 1) {
            OptionMenu.paint();
        } else if (GameFlow.screenType == 0) {
            Dialog.release();
        } else if (GameFlow.screenType == 4) {
            ResultScreen.render();
        }

        // With flag 2 set, screen 17 also draws a string centred near the bottom.
        if (GameEngine.flags[2]) {
            if (GameFlow.currentScreen == 17) {
                GameStateMachine.menuFont.drawString(ResourceManager.getString(570360367), GameEngine.canvas.getWidth() >> 1, GameEngine.canvas.getHeight() - GameStateMachine.menuFont.getHeight(), 17);
            }
        }
    }

    public static void renderOverlay() {
        if (!GameStateMachine.updateEnabled) {
            return;
        }
        if (GameFlow.screenType == 1) {
            OptionMenu.load();
        } else if (GameFlow.screenType == 0) {
            Dialog.refresh();
        }
    }

    private static void enterScreen(final int[] entry) {
        // Types 0, 1 and 3 are checked on entry[0], and type 4 on screenType, which changeScreen
        // sets from entry[0] just before this call.
        if (entry[0] == 0) {
            Dialog.showParams(entry);
        } else if (entry[0] == 1) {
            OptionMenu.setMenu(entry);
        } else if (entry[0] == 3) {
            LoadState.showParams(entry);
        } else if (GameFlow.screenType == 4) {
            ResultScreen.showParams(entry);
        }
    }

    /**
     * Only stores the command, which runs on a later update; returns the label for a toggle
     * command, or null for any other.
     */
    public static String queueCommand(final int pendingCommand) {
        GameFlow.pendingCommand = pendingCommand;
        return getCommandText(pendingCommand);
    }

    public static String getCommandText(final int command) {
        int textId = -1;
        // Each toggle command picks one of two strings according to the setting's current value.
        if (command == 1003) {
            textId = (OptionFlags.isSoundEnabled() ? 570360109 : 570360110);
        } else if (command == 1004) {
            textId = (OptionFlags.isMusicEnabled() ? 570360111 : 570360112);
        } else if (command == 1019) {
            textId = (Actors.isOptionA() ? 570360098 : 570360099);
        } else if (command == 1020) {
            textId = (Actors.isOptionB() ? 570360100 : 570360101);
        } else if (command == 1021) {
            textId = (Actors.isOptionC() ? 570360102 : 570360103);
        } else {
            return null;
        }
        return ResourceManager.getString(textId);
    }

    private static void handleCommand() {
        // A command below 1000 is a screen id: it becomes pendingAction, and the handler's action
        // is started so that the change can apply once the handler stops being busy.
        if (GameFlow.pendingCommand < 1000) {
            GameFlow.pendingAction = GameFlow.pendingCommand;
            runScreenAction();
        } else if (GameFlow.pendingCommand == 1017) {
            // With flag 2 set, command 1017 shows popup -5 with popupFlag set; without it, the
            // game goes straight to state 11.
            if (GameEngine.flags[2]) {
                GameFlow.popupFlag = true;
                GameFlow.pendingAction = -5;
            } else {
                GameStateMachine.changeState(11);
            }
        } else if (GameFlow.pendingCommand == 1001) {
            GameStateMachine.changeState(11);
        } else if (GameFlow.pendingCommand == 1003) {
            OptionFlags.setSoundEnabled(!OptionFlags.isSoundEnabled());
            if (OptionFlags.isSoundEnabled()) {
                Messages.play(184549938, false);
            } else {
                Messages.stopAll();
            }
            if (GameStateMachine.state < 100 && GameStateMachine.state != 8) {
                GameFlow.dialogOpened = true;
            }
            OptionMenu.refreshLabels();
        } else if (GameFlow.pendingCommand == 1004) {
            OptionFlags.setMusicEnabled(!OptionFlags.isMusicEnabled());
            if (OptionFlags.isMusicEnabled()) {
                Messages.playEffect(800);
            }
            OptionMenu.refreshLabels();
        } else if (GameFlow.pendingCommand == 1007) {
            // Commands 1007 and 1008 both go to screen 11, then turn sound on or off.
            GameFlow.pendingAction = 11;
            runScreenAction();
            OptionFlags.setSoundEnabled(true);
        } else if (GameFlow.pendingCommand == 1008) {
            GameFlow.pendingAction = 11;
            runScreenAction();
            OptionFlags.setSoundEnabled(false);
        } else if (GameFlow.pendingCommand == 1005) {
            GameStateMachine.changeState(9);
        } else if (GameFlow.pendingCommand == 1006) {
            GameStateMachine.changeState(10);
        } else if (GameFlow.pendingCommand == 1002) {
            GameStateMachine.changeState(6);
        } else if (GameFlow.pendingCommand == 1009) {
            GameEngine.exitUrl = GameEngine.wapType.equals("1") ? GameEngine.upsellUrl : null;
            GameStateMachine.changeState(11);
        } else if (GameFlow.pendingCommand == 1014) {
            GameEngine.exitUrl = DemoConfig.demoUrl;
            GameStateMachine.changeState(11);
        } else if (GameFlow.pendingCommand == 1010) {
            if (GameStateMachine.state == 104) {
                GameStateMachine.changeState(106);
            }
        } else if (GameFlow.pendingCommand == 1012) {
            openMapOrMenu();
        } else if (GameFlow.pendingCommand == 1016) {
            if (GameEngine.flags[2]) {
                // With flag 2 set, command 1016 shows popup -7 when playLimit is 0, plays remain
                // or the demo is active, and popup -6 otherwise; without flag 2 it acts like 1012.
                if (DemoConfig.playLimit == 0 || DemoConfig.playsLeft > 0 || DemoConfig.demoActive) {
                    GameFlow.pendingAction = -7;
                } else {
                    GameFlow.pendingAction = -6;
                }
            } else {
                openMapOrMenu();
            }
        } else if (GameFlow.pendingCommand == 1011) {
            // Deletes store 1, then goes to screen -2, which resolves to 1 or 2 depending on game
            // state.
            RecordStoreHelper.deleteStore(1);
            GameFlow.pendingAction = -2;
            runScreenAction();
        } else if (GameFlow.pendingCommand == 1013) {
            byte[] data = new byte[1];

            data[0] = 14;

            RecordStoreHelper.putData(1, 1, data);
        } else if (GameFlow.pendingCommand == 1019) {
            Actors.setOptionA(!Actors.isOptionA());
            OptionMenu.refreshLabels();
        } else if (GameFlow.pendingCommand == 1020) {
            Actors.setOptionB(!Actors.isOptionB());
            OptionMenu.refreshLabels();
        } else if (GameFlow.pendingCommand == 1021) {
            Actors.setOptionC(!Actors.isOptionC());
            OptionMenu.refreshLabels();
        } else if (GameFlow.pendingCommand >= 2000 && GameFlow.pendingCommand < 3000) {
            Config.selectedIndex = GameFlow.pendingCommand - 2000;
            GameStateMachine.changeState(7);
        } else if (GameFlow.pendingCommand >= 3000) {
            ResourceManager.selectVariant(ResourceManager.resourceNames[GameFlow.pendingCommand - 3000]);
        }
        // The reset runs after every branch, so each queued command runs once and an unknown
        // command is dropped.
        GameFlow.pendingCommand = 1000;
    }

    private static void openMapOrMenu() {
        // If getLevelProgress returns -1, the game enters state 7 with index 0; otherwise screen 9
        // opens through the pending-action path.
        if (Config.getLevelProgress() == -1) {
            Config.selectedIndex = 0;
            GameStateMachine.changeState(7);
            return;
        }
        GameFlow.pendingAction = 9;
        runScreenAction();
    }

    public static boolean isScreenReady() {
        // Reports whether the active handler is busy; an unlisted type reports false, so a pending
        // change applies at once.
        if (GameFlow.screenType == 3) {
            return LoadState.isBusy();
        }
        if (GameFlow.screenType == 1) {
            return OptionMenu.isAnimating();
        }
        if (GameFlow.screenType == 0) {
            return Dialog.isBusy();
        }
        if (GameFlow.screenType == 4) {
            return ResultScreen.isBusy();
        }
        return false;
    }

    public static void runScreenAction() {
        if (GameFlow.screenType == 3) {
            LoadState.resetAll();
        } else if (GameFlow.screenType == 1) {
            OptionMenu.resetAll();
        } else if (GameFlow.screenType == 0) {
            Dialog.resume();
        } else if (GameFlow.screenType == 4) {
            ResultScreen.resetAll();
        }
    }
}
