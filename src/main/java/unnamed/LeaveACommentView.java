package unnamed;

import android.text.TextWatcher;
import android.widget.TextView;

/**
 * The leave-a-comment sheet as its presenter (LeaveACommentPresenterImpl) drives it:
 * LeaveACommentBottomSheetFragment.
 */
public interface LeaveACommentView {

    void closeKeyboard();

    void requestCommentFocus();

    void addCommentTextWatcher(TextWatcher watcher);

    void setCommentEditorActionListener(TextView.OnEditorActionListener listener);

    void setCommentHint(String hint);

    String getCommentText();

    /** The comment the sheet was opened with (setComment), null when none. */
    String getComment();

    void setSubmitEnabled(boolean isEnabled);

    void setSubmitTextColor(int colorResource);

    void setSubmitText(String caption);

    void setCancelText(String caption);

    void reportReasonChecked(int reasonIndex, boolean isSelected);

    void resizeSheet(float fraction);

    /** The comment was sent (true) or dropped (false). */
    void complete(boolean isEnabled);
}
