/*
 * Dialog that shows a card's expiry, a masked card number and the card image, with add and close
 * buttons. The card comes from the arguments in onCreate, and onActivityCreated fills the views
 * only when both the view and the card exist. show uses the drawer sheet when the redesign config
 * and useDrawerSheet are both on; otherwise it adds the fragment directly. Each button forwards to
 * the CardDialogListener held in popupListener, which is set by setListener or the host activity,
 * and dismisses itself when no listener is present.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.FrameLayoutWithTextView;
import com.veldevia.android.legacy.model.CreditCard;

import unnamed.AppConfig;
import unnamed.CardDialogListener;
import unnamed.GeoUtils;

/**
 * Dialog that informs user that Credit Card is about to be expired.
 */

@SuppressLint("ValidFragment")
public class CardExpiryFragmentDialog extends RedesignDialogFragmentDrawerSheetHandle {

    /**
     * Stays null when the "expiry_credit_card" argument is missing, and then the views are left
     * unpopulated.
     */
    public CreditCard card;

    public CardExpiryFragmentDialog(LegacyBaseMapActivity activity) {
        super(activity);
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment.
     */
    public CardExpiryFragmentDialog() {
    }

    public static CardExpiryFragmentDialog newInstance() {
        // Passes a null activity to the superclass.
        return new CardExpiryFragmentDialog(null);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // When both flags are on, the drawer sheet path runs and no fragment transaction is
        // committed.
        if (AppConfig.getInstance().isRedesignEnabled() && useDrawerSheet) {
            showDrawerSheet();
        } else {
            // Committing with state loss allows showing after the host has saved its state.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void setListener(CardDialogListener listener) {
        this.popupListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        if (getView() != null && card != null) {
            populateCardExpiry();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that implements CardDialogListener replaces any listener already set
        // through setListener.
        if (activity instanceof CardDialogListener) {
            this.popupListener = (CardDialogListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        if (getArguments() != null) {
            card = (CreditCard) getArguments().getSerializable("expiry_credit_card");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expiry_credit_card_popup_fragment_dialog, container, false);
        // avoid touch events affecting other fragments
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // consume this event
                return true;
            }
        });
        return v;
    }

    /**
     * Needs a non-null view and card. The masked number is four bullet characters, a space and the
     * card number, and the same bullet prefix is passed to formatWithSpan along with
     * R.dimen.guid_dim_1.
     */
    public final void populateCardExpiry() {
        ((TextView) getView().findViewById(R.id.txt_title)).setText(getString(R.string.credit_card_about_to_be_expired_popup_title));
        ((FrameLayoutWithTextView) getView().findViewById(R.id.decorative_box)).setText(GeoUtils.formatCardExpiry(card));
        ((TextView) getView().findViewById(R.id.text)).setText(
                GeoUtils.formatWithSpan(
                        getContext(),
                        "\u25CF" + "\u25CF" + "\u25CF" + "\u25CF" + " " + card.getCardNumber(),
                        "\u25CF" + "\u25CF" + "\u25CF" + "\u25CF",
                        R.dimen.guid_dim_1
                )
        );

        ((ImageView) getView().findViewById(R.id.image)).setImageDrawable(card.getCardPaymentDrawable());

        ((TextView) getView().findViewById(R.id.btn_yes)).setText(getString(R.string.general_pop_up_dialog_btn_add));

        ((TextView) getView().findViewById(R.id.btn_no)).setText(getString(R.string.general_pop_up_dialog_btn_close));

        getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the listener decides whether to dismiss. Without one, the
                // dialog dismisses itself, allowing state loss.
                if (popupListener != null) {
                    ((CardDialogListener) popupListener).onPositiveButtonClicked(CardExpiryFragmentDialog.this);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });

        getView().findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the positive button, using onNegativeButtonClicked instead.
                if (popupListener != null) {
                    ((CardDialogListener) popupListener).onNegativeButtonClicked(CardExpiryFragmentDialog.this);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
