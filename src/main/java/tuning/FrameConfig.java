package tuning;

/**
 * threshold is static and not final, so a change applies across the whole process.
 */
public class FrameConfig {
    /** The lowest face score of a qualified frame. */
    public static float threshold = 0.3f;
}
