/**
 * Holds demo settings read from application properties, plus the plays left, which are kept in
 * record-store slot 2. loadDemoConfig must run first: with no demo URL property it clears engine
 * flag 2 and returns, leaving every other field as it was. Otherwise it fills the menu label, the
 * limits and the prompt texts, each falling back to a bundled string. refreshPlaysLeft then takes
 * the stored count if one exists, else the configured play limit.
 */
public class DemoConfig {

    public static String demoUrl;
    public static int playLimit;
    public static int playsLeft;
    public static int timeLimit;
    public static int gameLimitLeft;
    public static int gameLimit;
    public static String infoText;
    public static String playExpText;
    public static String timeExpPrompt;
    public static String upgradePrompt;
    public static String unavailableText;
    private static boolean demoChecked;
    public static boolean demoActive;
    private static int demoCount;
    public static boolean demoBlocked;
    public static boolean demoExpired;
    public static boolean demoAllowed;
    private static boolean demoLoaded;

    public static void loadDemoConfig() {
        demoUrl = GameEngine.getAppProperty("Glu-Demo-URL", null);
        if (demoUrl == null) {
            GameEngine.flags[2] = false;
            return;
        }
        GameStateMachine.messages[3] = GameEngine.getAppProperty("Glu-Demo-Menu", ResourceManager.getString(570360372));
        // An absent property parses its default "0"; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        DemoConfig.playLimit = Integer.parseInt(GameEngine.getAppProperty("Glu-Demo-Play-Limit", "0"));
        DemoConfig.timeLimit = Integer.parseInt(GameEngine.getAppProperty("Glu-Demo-Time-Limit", "0"));
        DemoConfig.gameLimit = Integer.parseInt(GameEngine.getAppProperty("Glu-Demo-Game-Limit", "0"));
        // With all three limits at 0, the demo falls back to a one-game limit.
        if (DemoConfig.playLimit == 0 && DemoConfig.timeLimit == 0 && DemoConfig.gameLimit == 0) {
            DemoConfig.gameLimit = 1;
        }
        DemoConfig.infoText = GameEngine.getAppProperty("Glu-Demo-Info-Text", ResourceManager.getString(570360373));
        DemoConfig.playExpText = GameEngine.getAppProperty("Glu-Demo-Play-Exp", ResourceManager.getString(570360381));
        DemoConfig.timeExpPrompt = GameEngine.getAppProperty("Glu-Demo-Time-Exp-Prompt", ResourceManager.getString(570360384));
        DemoConfig.upgradePrompt = GameEngine.getAppProperty("Glu-Demo-Upgrade-Prompt", ResourceManager.getString(570360380));
        DemoConfig.unavailableText = GameEngine.getAppProperty("Glu-Demo-Unavailable-Text", ResourceManager.getString(570360379));
    }

    public static void refreshPlaysLeft() {
        if (RecordStoreHelper.hasSavedData(2)) {
            // Only the first byte of record 1 is read, so the stored count is a signed byte from
            // -128 to 127.
            DemoConfig.playsLeft = RecordStoreHelper.getData(2, 1)[0];
        } else {
            DemoConfig.playsLeft = DemoConfig.playLimit;
        }
    }

    static {
        DemoConfig.demoChecked = false;
        DemoConfig.demoCount = 0;
        DemoConfig.demoBlocked = false;
        DemoConfig.demoExpired = false;
        DemoConfig.demoAllowed = true;
        DemoConfig.demoLoaded = false;
    }
}
