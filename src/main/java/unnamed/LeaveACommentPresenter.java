package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * What the leave-a-comment sheet (LeaveACommentBottomSheetFragment) tells its presenter.
 */
public interface LeaveACommentPresenter {

    void applyConfig(@Nullable LeaveACommentConfig config);

    /** Reads the sheet's LeaveACommentBottomSheetEntity ("PARAM_INFO") and fills the sheet. */
    void init(@Nullable Bundle arguments, @Nullable Bundle savedState);

    void setReady(boolean ready);

    void onCancelClicked();

    void onSubmitClicked();

    void onViewHidden();
}
