package unnamed;

import java.io.Serializable;

/**
 * Texts of the leave-a-comment sheet: the comment field's hint and the two buttons. An empty text
 * keeps the sheet's own.
 */
public class LeaveACommentConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String hint;
    private final String submitText;
    private final String cancelText;

    public LeaveACommentConfig(String hint, String submitText, String cancelText) {
        this.hint = hint;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public String getHint() {
        return hint != null ? hint : "";
    }

    public String getSubmitText() {
        return submitText != null ? submitText : "";
    }

    public String getCancelText() {
        return cancelText != null ? cancelText : "";
    }
}
