/**
 * Reads and sets two audio switches kept in Messages; turning either one on turns the other off,
 * and each setter saves the settings through GameEngine.saveSettings.
 */
class OptionFlags
{
    public static int settingsTick = 0;
    public static boolean settingsDirty = false;
    
    public static final boolean isSoundEnabled() {
        return Messages.soundEnabled;
    }
    
    public static final boolean isMusicEnabled() {
        return Messages.effectsEnabled;
    }
    
    public static final void setSoundEnabled(final boolean soundEnabled) {
        Messages.soundEnabled = soundEnabled;
        if (soundEnabled) {
            Messages.effectsEnabled = false;
        }
        GameEngine.saveSettings();
    }
    
    public static void setMusicEnabled(final boolean enabled) {
        Messages.effectsEnabled = enabled;
        if (enabled) {
            Messages.soundEnabled = false;
            // Turning effectsEnabled on also stops every message that is currently playing.
            Messages.stopAll();
        }
        GameEngine.saveSettings();
    }
}
