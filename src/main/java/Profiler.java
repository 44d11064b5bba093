/**
 * Timing hooks around the phases of a frame; quiet in this build, like Game.log.
 */
public class Profiler {

    /**
     * Empty here, so calls around frame phases have no effect.
     */
    public static void begin(String phase) {
    }

    public static void end(String phase) {
    }
}
