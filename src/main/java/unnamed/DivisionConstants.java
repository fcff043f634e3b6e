package unnamed;

/**
 * Division ids with a meaning of their own (for the pickup map).
 */
public class DivisionConstants {

    /** The division whose pickup button takes the custom text: none is named, so no id matches. */
    public static final Integer CUSTOM_PICKUP_TEXT_ID = -1;
}
