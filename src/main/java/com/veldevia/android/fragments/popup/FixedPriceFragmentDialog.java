/*
 * Shows a fixed-price offer built from optional arguments. The HTML "text" argument is rendered in
 * a WebView. A price is shown with its currency styled. An optional recommended-value line is
 * worded by country from Settings, and positive and negative buttons appear only when their labels
 * are present. Clicks go to an IGeneralPopup taken from the host activity, from
 * setAnonymousCallback, or from setListener, which adapts a unnamed.PriceDialogListener; the last
 * one set wins. With a callback the dialog does not dismiss itself on a click; without one, a
 * click only dismisses.
 */
package com.veldevia.android.fragments.popup;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

public class FixedPriceFragmentDialog extends DialogFragment {

    private String mPrice;
    private String mText;
    private String mRecommend;
    private String mPositiveButton;
    private String mNegativeButton;

    /**
     * When null, the buttons just dismiss; when set, the callback alone decides whether the dialog
     * closes.
     */
    private IGeneralPopup activityCallback;

    /**
     * Commits with commitAllowingStateLoss, so a show after the host saved its state does not
     * throw.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Use the host activity as callback if it implements the callback interface
        if (activity instanceof IGeneralPopup) {
            activityCallback = (IGeneralPopup) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Creates a new instance of this dialog.
     *
     * @return A new instance of fragment FixedPriceFragmentDialog.
     */
    public static FixedPriceFragmentDialog newInstance() {
        return new FixedPriceFragmentDialog();
    }

    /**
     * Overwrites any callback, including one from onAttach or setListener.
     */
    public void setAnonymousCallback(IGeneralPopup generalPopup) {
        activityCallback = generalPopup;
    }

    /** The price listener's form of the two buttons: confirm for the first, cancel for the second. */
    public void setListener(final unnamed.PriceDialogListener listener) {
        // Each call builds a new adapter that replaces the current callback, including one taken
        // from the host activity, and passes this dialog instance to the listener.
        activityCallback = new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener() {
                listener.onConfirmClicked(FixedPriceFragmentDialog.this);
            }

            @Override
            public void onPopupNegativeClickListener() {
                listener.onCancelClicked(FixedPriceFragmentDialog.this);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2131689595);
        if (getArguments() != null) {
            // Each argument is optional. A null or empty price, recommendation or button label
            // hides the matching view in initUI.
            mPrice = getArguments().getString("price");
            mText = getArguments().getString("text");
            mRecommend = getArguments().getString("recommended");
            mPositiveButton = getArguments().getString("positive");
            mNegativeButton = getArguments().getString("negative");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(2130903133, container, false);
        // Returning true makes the root view swallow every touch it receives.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touch events
                return true;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancellable stays at the default and onCancel is not overridden, so back presses and
        // outside touches close the dialog without calling activityCallback.
        setShowsDialog(true);
        initUI();
    }

    /**
     * Fills the WebView, buttons, price, recommendation and title. The "or" view is hidden if
     * either button label is missing.
     */
    private void initUI() {

        //add custom font to the text
        ((WebView) getView().findViewById(R.id.longTextView
        )).loadDataWithBaseURL(null, "<style> body {font-family:sans-serif-light;}</style>" + mText, "text/html; " +
                "charset=utf-8", "utf-8", null);
        // set the text encoding
        ((WebView) getView().findViewById(R.id.longTextView)).getSettings().setDefaultTextEncodingName("utf-8");


        // ok button
        if (!TextUtils.isEmpty(mPositiveButton)) {
            ((TextView) getView().findViewById(R.id.okText)).setText(mPositiveButton);
            // set the text encoding
            ((WebView) getView().findViewById(R.id.longTextView)).getSettings().setDefaultTextEncodingName("utf-8");
            ((TextView) getView().findViewById(R.id.okText)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (activityCallback != null) {
                        activityCallback.onPopupPositiveClickListener();
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.okText).setVisibility(View.GONE);
            getView().findViewById(R.id.or).setVisibility(View.GONE);
        }

        // cancel button
        if (!TextUtils.isEmpty(mNegativeButton)) {
            ((TextView) getView().findViewById(R.id.cancelText)).setText(mNegativeButton);
            ((TextView) getView().findViewById(R.id.cancelText)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (activityCallback != null) {
                        activityCallback.onPopupNegativeClickListener();
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            getView().findViewById(R.id.cancelText).setVisibility(View.GONE);
            getView().findViewById(R.id.or).setVisibility(View.GONE);
        }
        //set span for price
        if (!TextUtils.isEmpty(mPrice)) {
            // The span is built from the price string, the currency from Settings and a dimension
            // resource id, then set on the price view.
            Spannable sp = StringUtils.applyTextSizeStyle(getActivity(), mPrice,
                    Settings.getInstance().getCurrency(), 2131427443);
            ((TextView) getView().findViewById(R.id.price)).setText(sp);
        } else {
            getView().findViewById(R.id.price).setVisibility(View.GONE);
        }

        //set span for recommended message
        if (!TextUtils.isEmpty(mRecommend)) {
            // For Israel and the United Kingdom, mRecommend is inserted into a country-specific
            // format string and only its own range is colored; other countries show the raw text
            // unstyled.
            if (Settings.getInstance().isIsrael()) {

                ((TextView) getView().findViewById(R.id.recommend)).setText(StringUtils.applyTextColorStyle(getActivity(), getString(2131165958, mRecommend), mRecommend, 2131361880));
            } else if (Settings.getInstance().isUnitedKingdom()) {

                ((TextView) getView().findViewById(R.id.recommend)).setText(StringUtils.applyTextColorStyle(getActivity(), getString(2131165965, mRecommend), mRecommend, 2131361880));
            } else {
                ((TextView) getView().findViewById(R.id.recommend)).setText(mRecommend);
            }
        } else {
            // An empty recommendation hides the view with this raw numeric id.
            getView().findViewById(2131493224).setVisibility(View.GONE);

        }


        //title
        ((TextView) getView().findViewById(R.id.titleText)).setText(2131165889);


    }
}
