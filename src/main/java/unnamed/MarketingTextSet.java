package unnamed;

/** The texts of the notification prompts' dialogs. */
public class MarketingTextSet {

    /** A dialog's title, message and buttons; no session answer in this tree carries them, so they are empty. */
    public static class Dialog {

        public String getTitle() {
            return "";
        }

        public String getMessage() {
            return "";
        }

        public String getPositiveText() {
            return "";
        }

        public String getNegativeText() {
            return "";
        }
    }

    /** The dialog that sends the rider to the system's notification settings. */
    public Dialog getOsSettingsDialog() {
        return new Dialog();
    }
}
