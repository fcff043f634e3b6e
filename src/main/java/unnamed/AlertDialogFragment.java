/*
 * Builds a non-cancelable alert whose texts and error flag live in the fragment's argument Bundle,
 * so they are read back the same way when the framework recreates the fragment. newInstance packs
 * the values, and onCreateView reads them, hides each text view whose text is null or empty, and
 * wires both buttons. The listener is a plain field, not part of the arguments, so after
 * recreation it stays null until setActionListener is called again, and both buttons then just
 * dismiss.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;

/**
 * Plain alert: an optional title, a message and one or two buttons. The first button calls
 * {@link BottomSheetActionListener#a}, the second {@link BottomSheetActionListener#b}; without a
 * listener a button just closes the dialog. Shown through {@link DialogFactory}.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Keys shared by newInstance, which writes them, and onCreateView, which reads them back;
     * changing one without the other leaves that text null, so its view is hidden.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_ERROR = "error";

    private BottomSheetActionListener actionListener;

    /**
     * Package-private, so only code in package unnamed can create the dialog this way.
     */
    static AlertDialogFragment newInstance(String title, String message, String positive, String negative, boolean error) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ERROR, error);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        fragment.setArguments(args);
        // The buttons drive the caller's flow, so the dialog is closed only through them.
        fragment.setCancelable(false);
        return fragment;
    }

    void setActionListener(BottomSheetActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog_fragment, container, false);
        // Arguments are null only if the fragment was built without newInstance; the empty Bundle
        // then yields null texts and a false error flag, so all four views are hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView title = view.findViewById(R.id.alert_dialog_title);
        bindText(title, args.getString(ARG_TITLE));
        TextView message = view.findViewById(R.id.alert_dialog_message);
        String messageText = args.getString(ARG_MESSAGE);
        // An error without a message of its own still tells the user that something failed.
        if (TextUtils.isEmpty(messageText) && args.getBoolean(ARG_ERROR)) {
            messageText = getString(R.string.alert_dialog_generic_error);
        }
        bindText(message, messageText);

        Button positive = view.findViewById(R.id.alert_dialog_positive);
        bindText(positive, args.getString(ARG_POSITIVE));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The listener receives the fragment itself and the dialog stays open, so
                    // closing it is up to the listener.
                    actionListener.a(AlertDialogFragment.this);
                } else {
                    // The state-loss variant does not throw if the tap arrives after the host has
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });

        Button negative = view.findViewById(R.id.alert_dialog_negative);
        // A null or empty negative text hides this button, which is how a one-button alert is
        // made.
        bindText(negative, args.getString(ARG_NEGATIVE));
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.b(AlertDialogFragment.this);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        return view;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; VISIBLE is set explicitly rather than relying on
     * the view's state in the layout.
     */
    private static void bindText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
