/**
 * Shows a modal message box in a screen rectangle that is allocated once and reused. showParams
 * builds the text from a parameter array of resource ids, and showMessage builds it from a string
 * and two command codes. Both save their input so that refresh can rebuild the box. update passes
 * time to the HUD and text scroller and, once the HUD animation is done, queues the command for
 * the held button. release draws both.
 */
public class Dialog {
    /**
     * Stays -1 until the first show call allocates a rectangle from RectStore.
     */
    public static int screenId = -1;
    /**
     * Index 1 holds the text resource id and 2 and 4 the commands for the two buttons, with 1000
     * meaning no command. Indexes 5 and 3 hold label ids, and a 1 at index 6 sets the fifth
     * TextScroller.open flag.
     */
    public static int[] params = null;
    public static boolean fromParams = false;
    public static String message = null;
    public static int commandA = 0;
    public static int commandB = 0;


    public static void update(int deltaTime) {
        Hud.update(deltaTime);
        TextScroller.update(deltaTime);

        if(!isBusy()) {
            boolean buttonAPressed = KeyHandler.isHeld(8388608);
            boolean buttonBPressed = KeyHandler.isHeld(16777216);

            if(buttonAPressed || buttonBPressed) {
                // Button A wins if both are held.
                if(buttonAPressed && params[2] != 1000) {
                    GameFlow.queueCommand(params[2]);
                } else if(buttonBPressed && params[4] != 1000) {
                    GameFlow.queueCommand(params[4]);
                }
            }
        }
    }

    public static void release() {
        Hud.paint();
        TextScroller.draw();
    }

    public static void refresh() {
        if(fromParams) {
            if(params != null) {
                showParams(params);
            }
        } else if(message != null) {
            showMessage(message, commandA, commandB);
        }

    }

    public static void showParams(int[] params) {
        message = null;

        if(screenId == -1) {
            screenId = RectStore.allocate();
        }

        Dialog.params = params;
        fromParams = true;
        Hud.showTitle();
        Hud.showMessage(-1);
        int screen = screenId;
        Hud.positionHud(screen, false);
        String message = null;
        
        String credits;
        String controls;
        if (params[1] == 570360382)
        {
            credits = ResourceManager.getString(570360073);
            controls = ResourceManager.getString(570360077);
            String altControls = ResourceManager.getString(570360078);
            String buildInfo = "";
            if (GameEngine.cheatsEnabled)
                buildInfo = (new StringBuffer()).append("\n\n$Name: COD7_20100930-1324_J $\n\n").append(ResourceManager.getString(570360118)).toString();
            message = StringUtils.formatArgs(ResourceManager.getString(570360382), new String[] {
                credits, GameEngine.version, ResourceManager.getString(570360084), controls, altControls, buildInfo
            });
        } else
        if (params[1] == 570360374)
            message = (new StringBuffer()).append(ResourceManager.getString(570360374)).append("\n\n").append(ResourceManager.getString(570360368)).toString();
        else
            message = ResourceManager.getString(params[1]);
        TextScroller.open(message, screen, false, false, params[6] == 1, false);
        Hud.setLabels(params[5], params[3]);
        Hud.showTexts(false);
    }

    /**
     * Maps a command code to a button label id: 1000 gives 0, -2 has its own id, 1001 and every
     * code below 1000 share one id, and codes above 1001 share another.
     */
    public static int errorMessageId(int result) {
        if(result == -2) {
            return 570360115;
        } else if(result == 1000) {
            return 0;
        } else if(result == 1001) {
            return 570360114;
        } else {
            return result >= 1000 ? 570360113 : 570360114;
        }
    }

    public static void showMessage(String message, int commandA, int commandB) {
        Dialog.message = message;
        Dialog.commandA = commandA;
        Dialog.commandB = commandB;
        fromParams = false;

        if(screenId == -1) {
            screenId = RectStore.allocate();
        }

        // Laid out the way update reads it, with commandA at index 2 and commandB at index 4;
        // there is no text id and no label ids.
        params = new int[]{
                0,
                -1,
                commandA,
                -1,
                commandB,
                -1
        };

        Hud.showTitle();
        Hud.showMessage(-1);

        int screen = screenId;
        Hud.positionHud(screen, false);
        TextScroller.open(message, screen, false, false, true, false);
        // B's label comes first, matching the params[5], params[3] order in showParams.
        Hud.setLabels(errorMessageId(commandB), errorMessageId(commandA));
        Hud.showTexts(false);
    }

    public static boolean isBusy() {
        return !Hud.isAnimationDone();
    }

    public static void resume() {
        Hud.hideTexts();
    }
}
