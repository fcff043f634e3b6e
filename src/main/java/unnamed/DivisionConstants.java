package unnamed;

/**
 * Division ids with a meaning of their own (written from the pickup map's callers).
 */
public class DivisionConstants {

    /** GUESS: nothing here names the division whose pickup button takes the custom text; no id matches. */
    public static final Integer CUSTOM_PICKUP_TEXT_ID = -1;
}
