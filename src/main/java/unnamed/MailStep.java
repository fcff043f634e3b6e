package unnamed;

import com.veldevia.android.enums.Enums;

import java.io.Serializable;

/**
 * One step of the email registration: its image, title, message, the hint and text of its input,
 * and the keyboard action that ends it (NEXT on the first step, DONE on the last).
 */
public class MailStep implements Serializable {

    private final int imageId;
    private final String title;
    private final String message;
    private final String hint;
    private final String text;
    private final Enums.ImeKeyboardAction keyboardAction;

    public MailStep(int imageId, String title, String message, String hint, String text,
                    Enums.ImeKeyboardAction keyboardAction) {
        this.imageId = imageId;
        this.title = title;
        this.message = message;
        this.hint = hint;
        this.text = text;
        this.keyboardAction = keyboardAction;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public Enums.ImeKeyboardAction getKeyboardAction() {
        return keyboardAction;
    }
}
