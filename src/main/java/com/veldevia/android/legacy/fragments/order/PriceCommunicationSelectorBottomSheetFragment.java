/*
 * Shows a bottom sheet with the two price communication types, built from an entity in the
 * arguments, and forwards the user's pick. The adapter is given the fragment itself as its
 * listener, so a tap reaches onTypeSelected, which passes the choice to selectionListener, if
 * there is one, and closes the sheet. onActivityCreated reads the screen height and the divider
 * height before updatePeekHeight, since the peek height formula uses both.
 */
package com.veldevia.android.legacy.fragments.order;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.legacy.model.PriceCommunicationOrderConfirmationEntity;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.AppHelper;
import unnamed.ActivityNavigator;
import unnamed.FavoriteListHost;
import unnamed.ListenerProvider;

public class PriceCommunicationSelectorBottomSheetFragment extends BottomSheetFragment
        implements PriceCommunicationTypeListAdapter.SelectionListener {

    public PriceCommunicationTypeListAdapter.SelectionListener selectionListener;
    public float screenHeight;
    public int dividerSize;

    /**
     * Forwards the choice when a listener exists and closes the sheet either way.
     */
    @Override
    public void onTypeSelected(boolean selectedEstimate) {
        if (selectionListener != null) {
            selectionListener.onTypeSelected(selectedEstimate);
        }

        dismissAndConsume();
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fixed_type_bottom_sheet, container, false);
    }

    public boolean dismissAndConsume() {
        closeSheet();
        return true;
    }

    public void dismissSheet() {
        closeSheet();
    }

    @Override
    public float getMaxPeekHeight() {
        // The sheet never peeks higher than 80% of the screen height, e.g. 1536 px on a 1920 px
        // screen.
        return screenHeight * .8f;
    }

    public void setSelectionListener(PriceCommunicationTypeListAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public float calculateBackgroundAlpha(float topMargin, float screenHeight) {
        // Alpha grows linearly with the top margin, reaching 0.6 when the margin equals the
        // content height.
        return (topMargin / getContentHeight()) * .6f;
    }

    public final void updatePeekHeight(int itemsCount) {
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // getDimension gives -1 when the theme has no action bar size.
        float actionBarHeight = typedArray.getDimension(0, -1);
        typedArray.recycle();

        // Height is 70 dp per row plus the action bar and one divider per row; with density 2, 2
        // rows, a 112 px action bar and 2 px dividers that is 280 + 112 + 4 = 396 px.
        float peekSize = getResources().getDisplayMetrics().density * 70 * itemsCount + actionBarHeight + itemsCount * dividerSize;
        if (peekSize < getMaxPeekHeight()) {
            setPeekHeight(peekSize);
        } else {
            setPeekHeight(getMaxPeekHeight());
        }
    }

    @Override
    public void onSheetShown() {
        ActivityNavigator.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenHeight = AppHelper.getScreenHeight((Activity) getActivity());
        PriceCommunicationOrderConfirmationEntity entity = (PriceCommunicationOrderConfirmationEntity) getArguments().getSerializable("PARAM_ENTITY");

        // Without an entity there is nothing to list, so the sheet closes at once.
        if (entity == null) {
            closeSheet();
            return;
        }

        String title = null;
        // The heading comes from the price communication settings; when the config or its title is
        // missing or empty the heading view is hidden.
        if (Settings.getInstance().getPriceCommunicationConfig() != null) {
            title = Settings.getInstance().getPriceCommunicationConfig().getSelectorTitle();
        }

        if (!TextUtils.isEmpty(title)) {
            ((TextView) getView().findViewById(R.id.txt_list_title)).setText(title);
        } else {
            getView().findViewById(R.id.txt_list_title).setVisibility(View.GONE);
        }

        RecyclerView typesList = (RecyclerView) getView().findViewById(R.id.lst_suggestions);
        typesList.setItemAnimator(null);
        typesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The selected row defaults to 0 when the arguments hold no selected type.
        typesList.setAdapter(new PriceCommunicationTypeListAdapter(getActivity(), entity, getArguments().getInt("PARAM_SELECTED_FIXED_TYPE", 0), this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        // The divider height is read here because updatePeekHeight uses it.
        dividerSize = dividerItemDecoration.getDividerHeight();
        typesList.addItemDecoration(dividerItemDecoration);

        // Two rows, matching the adapter's fixed item count.
        updatePeekHeight(2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host listener that implements SelectionListener is taken; if the cast throws, the
        // listener stays null and a pick just closes the sheet.
        if (selectionListener == null && context instanceof ListenerProvider) {
            FavoriteListHost favoriteListHost = ((ListenerProvider) context).getActiveListener();

            if (favoriteListHost != null) {
                try {
                    selectionListener = (PriceCommunicationTypeListAdapter.SelectionListener) favoriteListHost;
                } catch (Exception e) {
                    // the host's listener is not a selection listener
                }
            }
        }
    }

    @Override
    public void onCloseRequested() {
        dismissAndConsume();
    }
}
