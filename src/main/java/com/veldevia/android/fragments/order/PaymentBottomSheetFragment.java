/*
 * Shows a list of payment types in a bottom sheet and passes the user's choice to a listener. The
 * listener comes from setPaymentListener if that was called before attach, otherwise from the
 * activity. onActivityCreated reads the types and the selected index from the arguments, builds
 * the list with dividers, then sets the peeked height to fit the list, up to 80% of the screen.
 * Picking a type dismisses the sheet before the listener is told, and types 20 and 21 are reported
 * 300 ms later.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.fragments.favorites.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.model.PaymentTypeHolder;
import com.veldevia.android.utils.DeviceUtils;

import java.util.List;

public class PaymentBottomSheetFragment extends BottomSheetFragment implements PaymentTypeListAdapter.IPaymentTypeListener {

    /**
     * Set in onActivityCreated, and used as the basis of the peek limit.
     */
    private float mScreenHeight;
    private List<PaymentTypeHolder> mPaymentTypes;
    private PaymentTypeListAdapter mListAdapter;

    private PaymentTypeListAdapter.IPaymentTypeListener mCallback;
    /**
     * Must be read from the decoration before patchPeekedSize uses it.
     */
    private int mListDividerHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener set earlier through setPaymentListener takes priority, so the activity does
        // not need to implement the interface.
        if (mCallback != null) {
            // set by a fragment host (setPaymentListener)
            return;
        }

        if (!(activity instanceof PaymentTypeListAdapter.IPaymentTypeListener)) {
            throw new IllegalStateException("Parent activity must implement IPaymentTypeListener");
        } else {
            mCallback = (PaymentTypeListAdapter.IPaymentTypeListener) activity;
        }
    }

    @Override
    protected View getContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.payment_type_bottom_sheet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScreenHeight = DeviceUtils.getScreenHeight(getActivity());
        // The arguments must hold this list; the cast is unchecked.
        mPaymentTypes = (List<PaymentTypeHolder>) getArguments().getSerializable("PARAM_PAYMENT_TYPES");
        RecyclerView recyclerList = (RecyclerView) getView().findViewById(R.id.list);
        recyclerList.setItemAnimator(null);
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The selected type defaults to 0 when the argument is missing. Clicks go to this
        // fragment, which passes them on to mCallback.
        mListAdapter = new PaymentTypeListAdapter(getActivity(), mPaymentTypes, getArguments().getInt("PARAM_SELECTED_PAYMENT_TYPE", 0), this);
        recyclerList.setAdapter(mListAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        mListDividerHeight = dividerItemDecoration.getDividerHeight();

        recyclerList.addItemDecoration(dividerItemDecoration);
        patchPeekedSize(mPaymentTypes.size());
    }

    private void patchPeekedSize(int size) {
        // Reads the theme's action bar height, or -1 if the attribute is missing; the array must
        // be recycled after use.
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[] { R.attr.actionBarSize });
        float actionbarSize = styledAttributes.getDimension(0, -1);
        styledAttributes.recycle();


        // Each row is taken as 60 dp. For example, with 3 rows, density 2, a 2 px divider and a
        // 112 px action bar, the height is 3*120 + 112 + 6 = 478 px, capped at 80% of the screen
        // height.
        float oneItemHeight = 60 * getResources().getDisplayMetrics().density;
        float listDividersHeight = mListDividerHeight * size;
        float listHeight = (oneItemHeight * size) + actionbarSize + listDividersHeight;

        if (listHeight < getMaxPeekedHeight()) {
            setPeekedContentViewSize(listHeight);
        } else {
            setPeekedContentViewSize(getMaxPeekedHeight());
        }
    }

    @Override
    protected void finalizeFragment() {
        // Pops the top back-stack entry right away, so this sheet is expected to be that entry.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected float getMaxPeekedHeight() {
        return mScreenHeight * 0.8f;
    }

    @Override
    protected float getDimAlpha(float currentContentViewOffset, float currentContentViewHeight) {
        // Dimming grows linearly with the offset, up to 0.6; an offset of half the peeked size
        // gives 0.3.
        float ratio = currentContentViewOffset / getPeekedContentViewSize();

        return 0.6f * ratio;
    }

    @Override
    protected void onDimViewClicked() {
        // Tapping the dimmed area dismisses the sheet, just like Back.
        onBackPressed();
    }

    /**
     * Always consumes the back press.
     */
    public boolean onBackPressed() {
        dismissContentView();
        return true;
    }

    @Override
    public void onPaymentTypeClicked(final PaymentTypeHolder holder) {
        dismissContentView();
        // For types 20 and 21 the listener is told 300 ms after dismissal starts; all other types
        // are reported at once.
        if(holder.getType() ==  20 || holder.getType() ==  21){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onPaymentTypeClicked(holder);
                }

            }, 300);
        } else {
            mCallback.onPaymentTypeClicked(holder);
        }
    }

    @Override
    public void onConcurStateChanged(boolean on) {
        mCallback.onConcurStateChanged(on);
    }


    /** A fragment host's listener (the old line picker panel); without one the activity is asked. */
    public void setPaymentListener(PaymentTypeListAdapter.IPaymentTypeListener listener) {
        // Replaces the current listener, and if called before attach it also makes onAttach skip
        // the activity check.
        mCallback = listener;
    }
}
