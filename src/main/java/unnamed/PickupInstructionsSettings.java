package unnamed;

/**
 * The texts of the pickup instructions pop-up on the legacy ride screen. No session answer in this
 * tree carries them, so they are empty.
 */
public class PickupInstructionsSettings {

    public String getTitle() {
        return "";
    }

    public String getCopiedMessage() {
        return "";
    }

    public String getButtonText() {
        return "";
    }
}
