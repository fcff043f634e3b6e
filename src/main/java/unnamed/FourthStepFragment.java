/*
 * The closing page of the lead form: newInstance stores a text in the arguments, and onCreateView
 * inflates the end layout and shows getText() in its text view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;

/**
 * Step 3 of the old business lead form: the lead is sent.
 */
public class FourthStepFragment extends StepFragment {

    public static FourthStepFragment newInstance(String text) {
        FourthStepFragment fragment = new FourthStepFragment();
        // Arguments survive fragment recreation, unlike fields set here.
        fragment.setArguments(textArguments(text));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b2b_lead_end_fragment, container, false);
        ((TextView) root.findViewById(R.id.b2b_end_text)).setText(getText());
        return root;
    }
}
