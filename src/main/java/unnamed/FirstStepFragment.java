/*
 * Shows a text handed over at creation on the first page: newInstance stores it through the base
 * class's textArguments, and onCreateView puts getText() into the begin layout's text view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;

/**
 * Step 0 of the old business lead form: what a business account offers.
 */
public class FirstStepFragment extends StepFragment {

    public static FirstStepFragment newInstance(String text) {
        FirstStepFragment fragment = new FirstStepFragment();
        fragment.setArguments(textArguments(text));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.b2b_lead_begin_fragment, container, false);
        ((TextView) root.findViewById(R.id.b2b_begin_text)).setText(getText());
        return root;
    }
}
