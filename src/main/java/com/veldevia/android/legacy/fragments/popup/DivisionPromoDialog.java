/*
 * Shows a promotion card built from a PromoInfo, either as a dialog fragment or, when the redesign
 * flag and useDrawerSheet are set, as the inherited drawer sheet. newInstance packs the promo,
 * source and popup flag into arguments. On the dialog path, onActivityCreated reads them and may
 * start a loader that sends a dismiss report built from the user token and promo id. It then binds
 * the header, annotation, image, footer and both buttons. Each button click dismisses first and
 * then notifies the CardDialogListener.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.FrameLayoutWithTextView;
import com.veldevia.android.legacy.controls.NetworkImageGroup;
import com.veldevia.android.legacy.loaders.DivisionPopupDismissLoader;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.AppConfig;
import unnamed.CardDialogListener;
import unnamed.ImageCache;
import unnamed.LoaderResult;

@SuppressLint("ValidFragment")
public class DivisionPromoDialog extends RedesignDialogFragmentDrawerSheetHandle implements LoaderManager.LoaderCallbacks<LoaderResult> {

    /**
     * Optional; when null, button clicks only dismiss.
     */
    public CardDialogListener listener;
    public PromoInfo promoInfo;

    public DivisionPromoDialog(LegacyBaseMapActivity activity) {
        super(activity);
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment; everything it shows
     * then comes back from the arguments.
     */
    public DivisionPromoDialog() {
    }

    public static DivisionPromoDialog newInstance(final PromoInfo promoInfo, final String source, final boolean popupActive) {
        final Bundle args = new Bundle();
        args.putSerializable("PARAM_PROMO_INFO", promoInfo);
        args.putString("PARAM_SOURCE", source);
        args.putBoolean("PARAM_POPUP_ACTIVE", popupActive);
        final DivisionPromoDialog fragment = new DivisionPromoDialog(null);
        fragment.setArguments(args);
        return fragment;
    }

    public final void bindViews() {
        // With no promo there is nothing to show, so the dialog closes itself.
        if (promoInfo != null) {
            final TextView lblHeader = (TextView) getView().findViewById(R.id.lbl_header);
            final FrameLayoutWithTextView lblAnnotation = (FrameLayoutWithTextView) getView().findViewById(R.id.lbl_annotation);
            final FrameLayoutWithTextView lblFooter = (FrameLayoutWithTextView) getView().findViewById(R.id.lbl_footer);
            final Button btnOrder = (Button) getView().findViewById(R.id.btn_order);
            final Button btnClose = (Button) getView().findViewById(R.id.btn_close);
            final NetworkImageGroup image = (NetworkImageGroup) getView().findViewById(R.id.image);

            lblHeader.setText(promoInfo.getHeader());
            lblAnnotation.setText(promoInfo.getAnnotation());

            // A cached image is shown at once; only a cache miss hands the URL to
            // NetworkImageGroup to load.
            if (ImageCache.getInstance().get(promoInfo.getImageUrl()) == null) {
                image.setImage(promoInfo.getImageUrl());
            } else {
                image.setImage(ImageCache.getInstance().get(promoInfo.getImageUrl()));
            }
            // An empty or null footer hides its label instead of leaving a blank row.
            if (TextUtils.isEmpty(promoInfo.getFooter())) {
                lblFooter.setVisibility(View.GONE);
            } else {

                lblFooter.setText(promoInfo.getFooter());
            }

            btnOrder.setText(promoInfo.getOrderButtonText());
            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the listener sees the dialog already
                    // closing. The state-loss variant keeps this from throwing if the host has
                    // already saved its state.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onOrderClicked(DivisionPromoDialog.this);
                    }
                }
            });
            // When the promo hides the close button, that button gets neither text nor a click
            // handler.
            if (promoInfo.isCloseButtonHidden()) {
                btnClose.setVisibility(View.GONE);
            } else {
                btnClose.setText(promoInfo.getCloseButtonText());
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onCloseClicked(DivisionPromoDialog.this);
                        }
                    }
                });
            }

        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * report requests the dismiss report, which is sent only when a promo exists and it asks for
     * one.
     */
    public final void readArguments(boolean report) {
        if (getArguments() != null) {
            getArguments().getString("PARAM_SOURCE");
            getArguments().getBoolean("PARAM_POPUP_ACTIVE");
            promoInfo = (PromoInfo) getArguments().getSerializable("PARAM_PROMO_INFO");

            if (report && promoInfo != null && promoInfo.isDismissReportNeeded()) {
                // Loader id 1 is restarted, so a load already running under that id is replaced
                // rather than reused.
                getLoaderManager().restartLoader(1, null, this);
            }
            if (promoInfo != null) {
                // Copies the texts into the inherited fields used by the drawer sheet (title, body,
                // buttons; the footer is its subtitle line).
                title = promoInfo.getHeader();
                text = promoInfo.getAnnotation();
                positiveText = promoInfo.getOrderButtonText();
                negativeText = promoInfo.getCloseButtonText();
                comment = promoInfo.getFooter();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // Reporting only when savedInstanceState is null keeps a recreated dialog from sending the
        // dismiss report a second time.
        readArguments(savedInstanceState == null);
        bindViews();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel, such as a back press, also removes the fragment, with state loss allowed.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(final int id, final Bundle args) {
        // This is reached only through readArguments, which restarts the loader only when
        // promoInfo is non-null, so the promo id is available here.
        return new DivisionPopupDismissLoader(getActivity().getApplication(), Settings.getInstance().getUserToken(), promoInfo.getPromoId());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.division_promo_dialog, container, false);
        // Consumes touches that reach the root view and that no child handled, so they go no
        // further.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult> loader, final LoaderResult data) {
        // Destroying the loader once its result arrives stops it from delivering again, for
        // example after a configuration change. The result itself is not inspected.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult> loader) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (AppConfig.getInstance().isRedesignEnabled() && useDrawerSheet) {
            // This path adds no fragment transaction, so the arguments are read here so the drawer
            // sheet has promoInfo and its texts. The fragment is never attached here, so it has no
            // loader manager or activity for the dismiss report, which only the dialog path sends.
            readArguments(false);
            showDrawerSheet();
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss lets this run after the host saved its state without
            // throwing, at the cost that the added fragment may not survive a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public void setListener(CardDialogListener listener) {
        this.listener = listener;
    }

}
