/**
 * The progress of ResourceManager.loadAll, as a bar under the loading dots.
 */
public class LoadingOverlay {

    public static void render() {
        // With no load count nothing is drawn, which also keeps the division below from dividing
        // by zero.
        if (ResourceManager.loadCount > 0) {
            int width = GameEngine.screenWidth >> 1;
            int x = (GameEngine.screenWidth - width) >> 1;
            int y = (GameEngine.screenHeight >> 1) + 20;
            Screen.setColor(0xFFFFFF);
            Screen.drawRect(x, y, width, 4);
            // Half the screen wide; index 3 of count 4 fills three quarters.
            Screen.fillRect(x, y, width * ResourceManager.loadIndex / ResourceManager.loadCount, 4);
        }
    }
}
