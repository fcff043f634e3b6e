package unnamed;

import java.io.Serializable;

/**
 * Texts of the email registration screen, as sent by the server: the title and subtitle, the
 * email field's hint and error message, the continue button, and the "skip adding an email?"
 * dialog (title, message, stay and leave buttons). Each text is empty until the server sent it.
 */
public class EmailRegistrationMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String subTitle = "";
    private String hint = "";
    private String errorMessage = "";
    private String continueButton = "";
    private String dialogTitle = "";
    private String dialogMessage = "";
    private String positiveButtonText = "";
    private String negativeButtonText = "";

    public String title() {
        return title;
    }

    public String subTitle() {
        return subTitle;
    }

    public String hint() {
        return hint;
    }

    public String errorMessage() {
        return errorMessage;
    }

    public String continueButton() {
        return continueButton;
    }

    public String dialogTitle() {
        return dialogTitle;
    }

    public String dialogMessage() {
        return dialogMessage;
    }

    public String positiveButtonText() {
        return positiveButtonText;
    }

    public String negativeButtonText() {
        return negativeButtonText;
    }
}
