/*
 * Shows a bottom sheet with a multi-line comment editor and cancel and submit buttons, and acts as
 * the passive view of a LeaveACommentPresenter. newInstance stores the entity and a mode in the
 * arguments. setConfig has to be called before onActivityCreated, where the presenter is built,
 * given the config and initialised from those arguments. The presenter then drives the sheet
 * through the LeaveACommentView callbacks: hint, button texts, submit state, height and focus.
 * Button taps reach the presenter only after the delayed focus request has set ready, and results
 * go out through the Listener, or the sheet closes when none is set.
 */
package com.veldevia.android.legacy.fragments.order.Rating.LeaveAComment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.model.LeaveACommentBottomSheetEntity;

import unnamed.KeyboardUtils;
import unnamed.LeaveACommentConfig;
import unnamed.LeaveACommentPresenter;
import unnamed.LeaveACommentPresenterImpl;
import unnamed.LeaveACommentView;
import unnamed.ServiceLocator;

public class LeaveACommentBottomSheetFragment extends BottomSheetFragment implements LeaveACommentView {

    /**
     * Created in onActivityCreated and null before that, which is why the click handlers,
     * setPresenterReady and onSheetHidden check it.
     */
    public LeaveACommentPresenter presenter;
    /**
     * Stored by setComment and only read back through getComment, so the presenter sees whatever
     * was set last, or null.
     */
    public String comment;
    /**
     * Handed to the presenter once, in onActivityCreated; a later setConfig call does not reach a
     * presenter that already exists.
     */
    public LeaveACommentConfig config;
    public Listener listener;
    /**
     * Starts false and becomes true only inside the delayed runnable of requestCommentFocus, so
     * taps on cancel or submit before the keyboard is shown are ignored.
     */
    public boolean ready;

    public interface Listener {
        void onReasonChecked(int reasonIndex, boolean isChecked);
        void onSubmitChanged(boolean isEnabled);
    }

    /**
     * Packs the entity under PARAM_INFO (so it must be Serializable) and the fixed value 3 under
     * PARAM_INITIAL_MODE; this arguments bundle is what presenter.init receives.
     */
    public static LeaveACommentBottomSheetFragment newInstance(LeaveACommentBottomSheetEntity info)
    {
        LeaveACommentBottomSheetFragment res;
        Bundle params = new Bundle();
        res = new LeaveACommentBottomSheetFragment();
        params.putInt("PARAM_INITIAL_MODE", 3);
        params.putSerializable("PARAM_INFO", info);
        res.setArguments(params);
        return res;
    }

    @Override
    public View onCreateContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.leave_a_comment_bottom_sheet_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSheetHeight(getDefaultSheetHeight());
        // Presenter creation, config, then init from the arguments run in this order, and the view
        // methods the presenter calls look up widgets via getView(), which already exists at this
        // point.
        presenter = new LeaveACommentPresenterImpl(this, ServiceLocator.getInstance(), null);
        presenter.applyConfig(config);
        presenter.init(getArguments(),null);
        getView().findViewById(R.id.bt_cancel_leave_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ready) {
                    if (presenter != null) {
                        presenter.onCancelClicked();
                    }
                }
            }
        });
        getView().findViewById(R.id.bt_submit_leave_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ready) {
                    if (presenter != null) {
                        presenter.onSubmitClicked();
                    }
                }
            }
        });
        ((EditText)getView().findViewById(R.id.editText_comment)).setHorizontallyScrolling(false);
        ((EditText)getView().findViewById(R.id.editText_comment)).setMinLines(20);
        ((EditText)getView().findViewById(R.id.editText_comment)).setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the pause is passed on, so it does not stay on screen once the
        // sheet leaves the foreground.
        hideKeyboard(getFocusedView());
        super.onPause();
    }

    @Override
    public float getDefaultSheetHeight() {
        // Seventy percent of maxHeight; for example, a maxHeight of 1000 gives a sheet of 700.
        return maxHeight * 0.7f;
    }

    /**
     * Forwards to the presenter only; it does not change the fragment's own ready flag that gates
     * the buttons.
     */
    public void setPresenterReady(boolean ready) {
        if (presenter != null) {
            presenter.setReady(ready);
        }
    }

    @Override
    public void onSheetHidden() {
        if (presenter != null) {
            presenter.onViewHidden();
        }
    }

    public void dismissSheet() {
        closeSheet();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setConfig(LeaveACommentConfig config) {
        this.config = config;
    }

    @Override
    public void closeKeyboard() {
        KeyboardUtils.hide(getActivity());
    }

    @Override
    public void requestCommentFocus() {
        // Waits 500 ms before focusing the editor and showing the keyboard; the getView() check
        // skips this if the view is gone by then, and ready then stays false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    showKeyboard(getView().findViewById(R.id.editText_comment));
                    ready = true;
                }
            }
        }, 500);
    }

    @Override
    public void addCommentTextWatcher(TextWatcher watcher) {
        ((EditText)getView().findViewById(R.id.editText_comment)).addTextChangedListener(watcher);
    }

    @Override
    public void setCommentEditorActionListener(TextView.OnEditorActionListener listener) {
        ((EditText)getView().findViewById(R.id.editText_comment)).setOnEditorActionListener(listener);
    }

    @Override
    public void setCommentHint(String hint) {
        ((EditText)getView().findViewById(R.id.editText_comment)).setHint(hint);
    }

    @Override
    public String getCommentText() {
        // Returns the empty string rather than null when the editor holds no text.
        Editable text = ((EditText)getView().findViewById(R.id.editText_comment)).getText();
        if (text != null) {
            return text.toString();
        }
        return "";
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setSubmitEnabled(boolean isEnabled) {
        getView().findViewById(R.id.bt_submit_leave_comment).setEnabled(isEnabled);
    }

    @Override
    public void setSubmitTextColor(int colorResource) {
        ((Button)getView().findViewById(R.id.bt_submit_leave_comment)).setTextColor(colorResource);
    }

    @Override
    public void setSubmitText(String caption) {
        ((Button)getView().findViewById(R.id.bt_submit_leave_comment)).setText(caption);
    }

    @Override
    public void setCancelText(String caption) {
        ((Button)getView().findViewById(R.id.bt_cancel_leave_comment)).setText(caption);
    }

    @Override
    public void reportReasonChecked(int reasonIndex, boolean isSelected) {
        if (listener != null) {
            listener.onReasonChecked(reasonIndex, isSelected);
        }
    }

    @Override
    public void resizeSheet(float rating) {
        // The rating is turned into a height by toSheetHeight, so the sheet size follows the
        // rating passed in.
        setSheetHeight(toSheetHeight(rating));
    }

    @Override
    public void complete(boolean isEnabled) {
        // With a listener, the submit state is reported and the sheet stays open; without one, the
        // sheet just closes.
        if (listener != null) {
            listener.onSubmitChanged(isEnabled);
        } else
            closeSheet();
    }
}
