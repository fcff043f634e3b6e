package unnamed;

/**
 * The texts of the untrackable-driver banner on the legacy ride screen and of its info dialog. No
 * session answer in this tree carries them, so they are empty.
 */
public class UntrackableSettings {

    public String getTitle() {
        return "";
    }

    public String getText() {
        return "";
    }

    public String getLinkText() {
        return "";
    }

    public String getDialogTitle() {
        return "";
    }

    public String getDialogMessage() {
        return "";
    }

    public String getDialogButton() {
        return "";
    }
}
