/*
 * Holds the strings the notifications settings screen shows, each set once in a constructor and
 * never changed. The outer object wraps a single Labels set; Dialog carries the four texts of a
 * confirm dialog, and PushSettings and SmsSettings add no fields, only a distinct type that names
 * which dialog a callback carries. Nothing checks for null or empty strings.
 */
package unnamed;

/**
 * The texts of the old notifications settings screen (NotificationsSettingsActivity): its labels,
 * and the texts of its two dialogs (PushSettings: turning the news and offers off; SmsSettings:
 * the device blocks the app's notifications, open its settings).
 */
public class NotificationSettings {

    /**
     * Given at construction; getLabels hands back this same object, never a copy.
     */
    private final Labels labels;

    public NotificationSettings(Labels labels) {
        this.labels = labels;
    }

    public Labels getLabels() {
        return labels;
    }

    /**
     * Seven texts for the screen's rows; the dialogs' texts live in the Dialog subclasses instead.
     */
    public static class Labels {
        private final String screenTitle;
        private final String ridesTitle;
        private final String pushText;
        private final String smsText;
        private final String marketingTitle;
        private final String marketingText;
        private final String marketingBody;

        /**
         * All seven parameters are Strings, so swapping two still compiles and puts a text in the
         * wrong row.
         */
        public Labels(String screenTitle, String ridesTitle, String pushText, String smsText,
                      String marketingTitle, String marketingText, String marketingBody) {
            this.screenTitle = screenTitle;
            this.ridesTitle = ridesTitle;
            this.pushText = pushText;
            this.smsText = smsText;
            this.marketingTitle = marketingTitle;
            this.marketingText = marketingText;
            this.marketingBody = marketingBody;
        }

        public String getScreenTitle() {
            return screenTitle;
        }

        public String getRidesTitle() {
            return ridesTitle;
        }

        public String getPushText() {
            return pushText;
        }

        public String getSmsText() {
            return smsText;
        }

        public String getMarketingTitle() {
            return marketingTitle;
        }

        public String getMarketingText() {
            return marketingText;
        }

        public String getMarketingBody() {
            return marketingBody;
        }
    }

    /** A confirm dialog's texts. */
    public static class Dialog {
        private final String title;
        private final String message;
        private final String confirmText;
        private final String cancelText;

        /**
         * Same risk as Labels: four Strings in the order title, message, confirm, cancel,
         * unchecked by the compiler.
         */
        public Dialog(String title, String message, String confirmText, String cancelText) {
            this.title = title;
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getCancelText() {
            return cancelText;
        }
    }

    /**
     * Passes its four texts straight to Dialog unchanged.
     */
    public static class PushSettings extends Dialog {
        public PushSettings(String title, String message, String confirmText, String cancelText) {
            super(title, message, confirmText, cancelText);
        }
    }

    /**
     * Identical to PushSettings in content; only the type differs.
     */
    public static class SmsSettings extends Dialog {
        public SmsSettings(String title, String message, String confirmText, String cancelText) {
            super(title, message, confirmText, cancelText);
        }
    }
}
