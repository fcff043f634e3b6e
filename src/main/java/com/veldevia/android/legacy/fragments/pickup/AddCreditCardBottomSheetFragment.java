/*
 * Shows a bottom sheet that offers to add a credit card, filled from a serializable holder passed
 * in the fragment arguments. newInstance stores the holder and a listener; onActivityCreated reads
 * the holder back, records screenHeight, and binds the image, texts and two buttons. The yes
 * button notifies the listener and closes the sheet; the no button closes it and, in skip mode,
 * also calls onSkipped. After binding, the peek height is fitted to the laid-out text, and a
 * delayed flag lets onSheetShown close the sheet.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.model.AddCreditCardBottomSheetHolder;
import com.squareup.picasso.Picasso;

import unnamed.AppHelper;
import unnamed.AnalyticsTracker;
import unnamed.FavoriteListHost;
import com.squareup.picasso.RequestCreator;
import unnamed.ListenerProvider;

public class AddCreditCardBottomSheetFragment extends BottomSheetFragment {

    /**
     * Stays false until 300 ms after bindHolder posts its Runnable; onSheetShown only closes the
     * sheet once it is true.
     */
    public boolean ready;
    /**
     * Null means a yes tap does nothing at all, not even analytics, and a skip tap sends no
     * onSkipped callback.
     */
    public CreditCardListener listener;

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.add_credit_card_bottom_sheet, parent, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already set through newInstance takes priority. If the host is not a
        // CreditCardListener, the cast throws, the exception is swallowed and listener stays null.
        if (listener == null && context instanceof ListenerProvider) {
            FavoriteListHost favoriteListHost = ((ListenerProvider) context).getHost();
            if (favoriteListHost != null) {
                try {
                    listener = (CreditCardListener) favoriteListHost;
                } catch (Exception e) {
                    //NO-OP
                }
            }
        }
    }

    @Override
    public void dismissFragment() {
        try {
            // Pops the top back-stack entry synchronously; any exception is ignored, so a failed
            // pop leaves the fragment in place silently.
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public float getSheetHeight() {
        // Default and maximum sheet height is 65% of the screen, e.g. a 2000 px screen gives 1300
        // px.
        return screenHeight * 0.65f;
    }

    @Override
    public float calculateBackgroundAlpha(float value, float ratio) {
        // Scales the dim linearly up to 0.6, e.g. a value equal to the max sheet height gives 0.6
        // and half of it gives 0.3.
        return value / getMaxSheetHeight() * 0.6f;
    }

    @Override
    public boolean allowsSwipeDismiss() {
        return true;
    }

    @Override
    public void onSheetShown() {
        if (ready) {
            dismissSheetSafely();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // screenHeight must be set before bindHolder, because adjustSheetHeight relies on
        // getSheetHeight. getArguments is dereferenced directly, so the fragment must be created
        // with arguments, as newInstance does.
        screenHeight = AppHelper.getScreenHeight((Activity) getActivity());
        AddCreditCardBottomSheetHolder holder = (AddCreditCardBottomSheetHolder) getArguments().getSerializable("PARAM_CREDIT_CARD_INFO");
        if (holder != null) {
            bindHolder(holder);
        } else {
            goBack();
        }
    }

    public final void bindHolder(final AddCreditCardBottomSheetHolder holder) {
        // Logs the impression under the holder's reason with the "add" context; the button
        // handlers reuse the same pair with an action name.
        AnalyticsTracker.getInstance().trackShown(holder.getReason(), "add");

        String imageUrl = holder.getImageUrl();
        // Both branches show the image. With a URL, Picasso loads it asynchronously and shows
        // ic_add_cc until it arrives.
        if(!TextUtils.isEmpty(imageUrl)) {
            getView().findViewById(R.id.image_cc).setVisibility(View.VISIBLE);
            RequestCreator request = Picasso.get().load(imageUrl);
            request.placeholder(R.drawable.ic_add_cc);
            request.into(((ImageView)getView().findViewById(R.id.image_cc)));
        } else {
            getView().findViewById(R.id.image_cc).setVisibility(View.VISIBLE);
            ((ImageView)getView().findViewById(R.id.image_cc)).setImageResource(R.drawable.ic_add_cc);
        }

        String title = holder.getTitle();
        // An empty or null title is set to GONE so it takes no space, which changes the height
        // measured later in adjustSheetHeight.
        if(!TextUtils.isEmpty(title)) {
            getView().findViewById(R.id.lbl_title).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.lbl_title)).setText(title);
        } else {
            getView().findViewById(R.id.lbl_title).setVisibility(View.GONE);
        }

        String subtitle = holder.getSubTitle();
        if(!TextUtils.isEmpty(subtitle)) {
            getView().findViewById(R.id.lbl_subtitle).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.lbl_subtitle)).setText(subtitle);
        } else {
            getView().findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        }

        ((TextView)getView().findViewById(R.id.btn_yes)).setText(holder.getAddButtonText());
        ((TextView)getView().findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AnalyticsTracker.getInstance().trackAction(holder.getReason(), "add", "add_card");
                    listener.onCardAdded();
                    // The sheet is closed only after the listener has handled the added card.
                    goBack();
                }
            }
        });
        ((TextView)getView().findViewById(R.id.btn_no)).setText(holder.getCancelButtonText());
        ((TextView)getView().findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and cancel both close the sheet, but only skip records "skip" and calls
                // onSkipped, which happens after dismissSheet.
                if(holder.isSkip()) {
                    AnalyticsTracker.getInstance().trackAction(holder.getReason(), "add", "skip");
                    dismissSheet();
                    if(listener != null) {
                        listener.onSkipped();
                    }
                } else {
                    AnalyticsTracker.getInstance().trackAction(holder.getReason(), "add", "cancel");
                    dismissSheet();
                }
            }
        });

        // Called after all texts are set, so the layout pass it waits for measures the final
        // content.
        adjustSheetHeight();

        // Only allow the sheet to be dismissed from onSheetShown after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 300);
    }

    /**
     * dismissSheet, goBack and dismissSheetSafely all just call closeSheet; they differ only in
     * who calls them.
     */
    public void dismissSheet() {
        closeSheet();
    }

    public void goBack() {
        closeSheet();
    }

    public final void dismissSheetSafely() {
        closeSheet();
    }

    // Sizes the sheet to its content once laid out, capped at the default sheet height
    public final void adjustSheetHeight() {
        final TextView desc = getView().findViewById(R.id.lbl_subtitle);
        desc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs only on the first layout pass.
                desc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View lblContainer = getView().findViewById(R.id.lbl_container);
                // Adds 60 dp of padding to the text block, e.g. 400 px at density 2.5 gives 400 +
                // 150 = 550 px; on a 1300 px sheet the peek is 550 px.
                float height = lblContainer.getHeight() + 60 * getResources().getDisplayMetrics().density;

                if (height < getSheetHeight()) {
                    setPeekHeight(height);
                } else {
                    setPeekHeight(getSheetHeight());
                }
            }
        });
    }

    public void setListener(CreditCardListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is kept only in a field, not in the arguments, so after recreation it must come
     * from onAttach.
     */
    public static AddCreditCardBottomSheetFragment newInstance(AddCreditCardBottomSheetHolder holder, CreditCardListener listener) {
        Bundle args = new Bundle();
        AddCreditCardBottomSheetFragment fragment = new AddCreditCardBottomSheetFragment();
        args.putSerializable("PARAM_CREDIT_CARD_INFO", holder);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Implemented by whoever shows the sheet, to react to the add or skip choice.
     */
    public interface CreditCardListener{
        void onCardAdded();
        void onSkipped();
    }
}
