/*
 * Shows a promotional popup built from a PromoInfo passed in the fragment arguments, filling in
 * the header, body, image, an optional footer and one or two buttons. The cancel path and both
 * buttons dismiss the dialog and log an analytics event carrying the source and the active flag,
 * and the buttons also notify an optional IGeneralPopup listener. On first creation, when the
 * promo asks to be reported, the dialog starts a loader that sends the user's phone and the
 * promo's division id, and destroys it once the load finishes. Arguments must come from
 * newInstance, because onActivityCreated reads them before initUI uses mPromoInfo.
 */
package com.veldevia.android.fragments.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldevia.android.R;
import com.veldevia.android.controls.NetworkImageGroup;
import com.veldevia.android.controls.map.ImageCacheHelper;
import com.veldevia.android.loaders.DivisionPopupDismissLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.settings.Settings;
import com.hardsoftstudio.real.textview.views.RealTextView;

public class DivisionPromoDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated; if the two sides
     * disagree, the value is silently lost.
     */
    private static final String PARAM_PROMO_INFO = "PARAM_PROMO_INFO";
    private static final String PARAM_SOURCE = "PARAM_SOURCE";
    private static final String PARAM_POPUP_ACTIVE = "PARAM_POPUP_ACTIVE";

    /**
     * Filled from the arguments in onActivityCreated; if it stays null, initUI dismisses the
     * dialog at once.
     */
    private PromoInfo mPromoInfo;
    private String mSource;
    private boolean isPopupActive;

    /**
     * Held only in this field and not in the arguments, so a fragment rebuilt from saved state
     * starts with it null, and its button clicks then skip the callback.
     */
    private IGeneralPopup listener;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on back press or an outside touch, and logs the same "close" label as the negative
        // button, so the two closes look alike in analytics.
        super.onCancel(dialog);
        dismiss();
        MixPanelNew.Instance().eventClassPopup(mPromoInfo, mSource, "close", isPopupActive);
    }

    public static DivisionPromoDialog newInstance(PromoInfo promoInfo, String source, boolean isPopupActive) {

        Bundle data = new Bundle();
        data.putSerializable(PARAM_PROMO_INFO, promoInfo);
        data.putString(PARAM_SOURCE, source);
        data.putBoolean(PARAM_POPUP_ACTIVE, isPopupActive);

        DivisionPromoDialog divisionPromoDialog = new DivisionPromoDialog();
        divisionPromoDialog.setArguments(data);

        return divisionPromoDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets the popup be shown after the host has saved its state without
        // throwing, but the add may then be dropped on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog window is created, so that it takes
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.division_promo_dialog, container, false);
        // Consume all touches so they don't reach the views beneath the popup
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        if (getArguments() != null) {
            mSource = getArguments().getString(PARAM_SOURCE);
            isPopupActive = getArguments().getBoolean(PARAM_POPUP_ACTIVE);
            mPromoInfo = (PromoInfo) getArguments().getSerializable(PARAM_PROMO_INFO);
            // The null check on savedInstanceState limits the report to first creation, so a
            // rotation does not send it again; loader id 1 is the one handled by the callbacks
            // below.
            if (savedInstanceState == null && mPromoInfo != null && mPromoInfo.isReportToServer()) {
                getLoaderManager().restartLoader(1, null, this);
            }
        }
        // initUI calls getView(), so it can run only after onCreateView has produced the view.
        initUI();
    }

    public void setAnonymousCallback(IGeneralPopup listener) {
        this.listener = listener;
    }

    private void initUI() {
        if (mPromoInfo != null) {

            RealTextView header = (RealTextView) getView().findViewById(R.id.lbl_header);
            RealTextView body = (RealTextView) getView().findViewById(R.id.lbl_body);
            RealTextView footer = (RealTextView) getView().findViewById(R.id.lbl_footer);
            Button positiveButton = (Button) getView().findViewById(R.id.btn_order);
            Button negativeButton = (Button) getView().findViewById(R.id.btn_close);
            NetworkImageGroup imageView = (NetworkImageGroup) getView().findViewById(R.id.image);

            header.setText(mPromoInfo.getHeader());
            body.setText(mPromoInfo.getBody());
            // A bitmap already in the cache is shown directly; otherwise the image group is given
            // the URL to load itself.
            if (ImageCacheHelper.getInstance().getDivisionPromoImageByUrl(mPromoInfo.getImageUrl()) == null) {
                imageView.setImageUrl(mPromoInfo.getImageUrl());
            } else {
                imageView.setImageBitmap(ImageCacheHelper.getInstance().getDivisionPromoImageByUrl(mPromoInfo.getImageUrl()));
            }
            // A null or empty footer hides its label, so no blank line is left in the layout.
            if (TextUtils.isEmpty(mPromoInfo.getFooter())) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setText(mPromoInfo.getFooter());
            }
            positiveButton.setText(mPromoInfo.getPositiveButton());
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onPopupPositiveClickListener(DivisionPromoDialog.this);
                    }
                    MixPanelNew.Instance().eventClassPopup(mPromoInfo, mSource, "order", isPopupActive);
                }
            });
            // When there is no negative button, cancelling the dialog is the only way to close it
            // without ordering.
            if (mPromoInfo.isNegativeButtonNull()) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(mPromoInfo.getNegativeButton());
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onPopupNegativeClickListener(DivisionPromoDialog.this);
                        }
                        MixPanelNew.Instance().eventClassPopup(mPromoInfo, mSource, "close", isPopupActive);
                    }
                });
            }
        } else {
            dismiss();
        }
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int i, Bundle bundle) {
        // Called only through restartLoader in onActivityCreated, which runs it after mPromoInfo
        // has been checked non-null; the application context keeps the loader from holding the
        // activity.
        return new DivisionPopupDismissLoader(getActivity().getApplication(), Settings.getInstance().getUserPhone(), mPromoInfo.getDivisionId());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse loaderResponse) {
        // The response is ignored; destroying the loader after its one result stops it from being
        // delivered again to a later callback.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }
}
