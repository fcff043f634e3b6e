/*
 * Shows a dialog where the user picks a reason for cancelling a ride, laid out as a two-column
 * table of tappable cells separated by dividers. onAttach keeps the host activity as the callback
 * when it implements ICancellationReason. onActivityCreated builds six reasons, shuffles the first
 * five, places reason 5 in the last row and fills the table. A tap reports the cell's reason id
 * and the "ride" argument to the callback, then dismisses the dialog.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.CancellationReason;
import com.veldevia.android.model.Ride;
import com.veldevia.android.utils.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;

public class CancellationReasonFragmentDialog extends DialogFragment {
    /**
     * Set in onAttach only when the host implements ICancellationReason; otherwise it stays null.
     * Every reason tap is reported through it.
     */
    private ICancellationReason activityCallback;

    @Override
    public void show(FragmentManager manager, String tag){
        // Committing with state loss lets the dialog be shown even after the host has saved its
        // instance state, where a plain commit would throw IllegalStateException.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ICancellationReason) {
            activityCallback = (ICancellationReason) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static CancellationReasonFragmentDialog newInstance() {
        return new CancellationReasonFragmentDialog();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is the theme applied to the dialog; STYLE_NO_TITLE removes the
        // window's title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 2131689595);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2130903078, container, false);
        // Prevents Clicks to pass through
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // Back presses and outside taps do not close the dialog, so tapping a reason is the only
        // way out.
        setCancelable(false);
        // The window spans the full screen width and is only as tall as the table needs.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Reasons 0 to 4 come out in random order on each showing; reason 5 is added after the
        // shuffle so it always lands in the last row.
        ArrayList<CancellationReason> cancellationReasons = new ArrayList<CancellationReason>();
        cancellationReasons.add(new CancellationReason(0, 2130837805));
        cancellationReasons.add(new CancellationReason(1, 2130837808));
        cancellationReasons.add(new CancellationReason(2, 2130837807));
        cancellationReasons.add(new CancellationReason(3, 2130837803));
        cancellationReasons.add(new CancellationReason(4, 2130837804));
        Collections.shuffle(cancellationReasons);
        // With five shuffled items, the RTL branch inserts reason 5 at index 4 and pushes the
        // fifth shuffled reason to index 5. The last row then holds reason 5 first and that reason
        // second; otherwise reason 5 is the sixth cell.
        if(!LocalizationManager.isRTL())
            cancellationReasons.add(new CancellationReason(5, 2130837806));
        else
            cancellationReasons.add(cancellationReasons.size() - 1, new CancellationReason(5, 2130837806));

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell's view id is set to its reason id, so the tapped view's id is the
                // reason reported.
                // The cancelled ride comes from the "ride" argument, null when none is given.
                activityCallback.onSelectCancelReason(v.getId(),
                        getArguments() != null ? (Ride) getArguments().getSerializable("ride") : null);
                dismiss();
            }
        };
        int color = Color.parseColor("#EFF2F5");
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        TableLayout list = (TableLayout) getView().findViewById(R.id.list);
        TableRow row  = new TableRow(getActivity());

        // i is the 1-based position of the current cell: odd positions open a row and even
        // positions close it, giving two cells per row.
        int i = 1;
        for (CancellationReason cr: cancellationReasons){
            TextView textView = (TextView) inflater.inflate(2130903079, row, false);
            textView.setText(Enums.CancellationReason.getCancellationReasonText(cr.getId(), getActivity()));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, cr.getImageResourceId(), 0, 0);
            // Using the reason id as the view id is what lets the click listener report which
            // reason was tapped.
            textView.setId(cr.getId());
            textView.setOnClickListener(listener);
            row.addView(textView);

            // Each row becomes cell, vertical divider, cell. With six reasons the rows close at i
            // = 2, 4 and 6, and the horizontal divider is added only while i < 5, so it appears
            // between rows but not after the last. An odd trailing cell would never be added to
            // the table.
            if (i%2 == 0) {
                list.addView(row);
                row = new TableRow(getActivity());

                if (i < cancellationReasons.size() - 1) {
                    View divider = makeHorizontalDividerDp(getActivity(), 2, color, 15, 15);
                    list.addView(divider, divider.getLayoutParams());
                }
            }
            else {
                View divider = makeVerticalDividerDp(getActivity(), 2, color, 10, 10);
                row.addView(divider, divider.getLayoutParams());
            }
            i++;
        }
    }

    /**
     * Builds a divider for use inside a TableRow: a fixed-width bar that fills the row height
     * minus its top and bottom margins, all given in dp. applyDimension scales by display density
     * and the int cast truncates, so 2 dp at density 1.75 gives 3 px.
     */
    public View makeVerticalDividerDp(Context context, int widthDp, int localColor, int marginTopDp, int marginBottomDp) {
        View result = new View(context);
        result.setBackgroundColor(localColor);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTopDp, context.getResources().getDisplayMetrics());
        int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottomDp, context.getResources().getDisplayMetrics());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, marginTop, 0, marginBottom);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        result.setLayoutParams(layoutParams);
        return result;
    }

    /**
     * Counterpart placed directly in the TableLayout: a full-width bar of the given height with
     * side insets, so it needs TableLayout.LayoutParams rather than row params.
     */
    public View makeHorizontalDividerDp(Context context, int heightDp, int localColor, int marginLeftDp, int marginRightDp) {
        View result = new View(context);
        result.setBackgroundColor(localColor);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
        int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftDp, context.getResources().getDisplayMetrics());
        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRightDp, context.getResources().getDisplayMetrics());
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(marginLeft, 0, marginRight, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        result.setLayoutParams(layoutParams);
        return result;
    }
}
