package unnamed;

import com.veldevia.android.legacy.settings.UserSettings;

import java.io.Serializable;

/**
 * Texts of the rating reasons sheet (confirm button, comment row, customer care row) and of the
 * leave-a-comment sheet it opens, taken from the user settings.
 */
public class RatingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String confirmText;
    private final String commentText;
    private final String customerCareText;
    private final LeaveACommentConfig leaveACommentConfig;

    public RatingConfig(String confirmText, String commentText, String customerCareText, LeaveACommentConfig leaveACommentConfig) {
        this.confirmText = confirmText;
        this.commentText = commentText;
        this.customerCareText = customerCareText;
        this.leaveACommentConfig = leaveACommentConfig;
    }

    /** The texts the server sent with the user settings; absent ones are empty. */
    public static RatingConfig fromSettings(UserSettings settings) {
        return new RatingConfig(
                settings.getRatingReasonDoneButtonTitle(),
                settings.getRatingReasonLeaveACommentTitle(),
                settings.getRatingReasonCustomerCareTitle(),
                new LeaveACommentConfig(
                        settings.getRatingReasonLeaveACommentScreenHint(),
                        settings.getRatingReasonLeaveACommentScreenSubmitButton(),
                        settings.getRatingReasonLeaveACommentScreenCancelButton()));
    }

    public String getConfirmText() {
        return confirmText != null ? confirmText : "";
    }

    public String getCommentText() {
        return commentText != null ? commentText : "";
    }

    public String getCustomerCareText() {
        return customerCareText != null ? customerCareText : "";
    }

    public LeaveACommentConfig getLeaveACommentConfig() {
        return leaveACommentConfig;
    }
}
