package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldevia.android.R;

/**
 * Step 1 of the old business lead form: the company name. The step lets the user go on while
 * the name holds a character other than blanks.
 */
public class SecondStepFragment extends StepFragment {

    private static final String PARAM_HINT = "PARAM_HINT";

    private EditText nameField;

    public static SecondStepFragment newInstance(String text, String hint) {
        SecondStepFragment fragment = new SecondStepFragment();
        Bundle args = textArguments(text);
        args.putString(PARAM_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_name_fragment, container, false);
        ((TextView) root.findViewById(R.id.b2b_name_text)).setText(getText());
        nameField = root.findViewById(R.id.b2b_name_edit_text);
        nameField.setHint(getArguments() != null ? getArguments().getString(PARAM_HINT) : null);
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                notifyInputChanged(isInputValid());
            }
        });
        return root;
    }

    public boolean isInputValid() {
        return getInput().length() > 0;
    }

    /** The company name as entered, without surrounding blanks ("" before the page is shown). */
    public String getInput() {
        return nameField != null ? nameField.getText().toString().trim() : "";
    }

    /** The name field takes the focus and the keyboard opens. */
    @Override
    public void onSelectedDelayed() {
        if (nameField == null || getContext() == null) {
            return;
        }
        nameField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(nameField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
