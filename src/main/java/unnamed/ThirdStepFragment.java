package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.veldevia.android.R;

/**
 * Step 2 of the old business lead form: the company size, picked from the sizes of the lead
 * settings. The picker starts on its label (the hint), so the step lets the user go on only once
 * a size is picked.
 */
public class ThirdStepFragment extends StepFragment {

    private static final String PARAM_HINT = "PARAM_HINT";
    private static final String PARAM_SIZES = "PARAM_SIZES";

    private NumberPicker sizePicker;

    public static ThirdStepFragment newInstance(String text, String hint, String[] sizes) {
        ThirdStepFragment fragment = new ThirdStepFragment();
        Bundle args = textArguments(text);
        args.putString(PARAM_HINT, hint);
        args.putStringArray(PARAM_SIZES, sizes);
        fragment.setArguments(args);
        return fragment;
    }

    private String[] getSizes() {
        String[] sizes = getArguments() != null ? getArguments().getStringArray(PARAM_SIZES) : null;
        return sizes != null ? sizes : new String[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_company_size_fragment, container, false);
        ((TextView) root.findViewById(R.id.b2b_comapy_size_text)).setText(getText());
        String[] sizes = getSizes();
        String[] shown = new String[sizes.length + 1];
        shown[0] = getArguments() != null ? getArguments().getString(PARAM_HINT, "") : "";
        System.arraycopy(sizes, 0, shown, 1, sizes.length);
        sizePicker = root.findViewById(R.id.sizePicker);
        sizePicker.setMinValue(0);
        sizePicker.setMaxValue(shown.length - 1);
        sizePicker.setDisplayedValues(shown);
        sizePicker.setWrapSelectorWheel(false);
        sizePicker.setValue(0);
        sizePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                notifyInputChanged(isInputValid());
            }
        });
        return root;
    }

    public boolean isInputValid() {
        return sizePicker != null && sizePicker.getValue() > 0;
    }

    /** The picked size, or null while the picker is on its label. */
    public String getInput() {
        return isInputValid() ? getSizes()[sizePicker.getValue() - 1] : null;
    }
}
