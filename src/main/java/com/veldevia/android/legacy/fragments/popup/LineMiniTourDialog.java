/*
 * Shows a tour dialog for a CarClass taken from the PARAM_DIVISION argument, with a ViewPager, a
 * row of three radio-button page indicators and left and right arrow buttons. onCreate reads the
 * argument or dismisses when there are no arguments, onCreateView inflates a layout whose root
 * consumes every touch, and onActivityCreated wires everything through setupViews and logs the
 * shown event. Page changes move the checked indicator and switch the right button between a next
 * arrow and a Done label; pressing it on the last page, or cancelling the dialog, calls
 * finishTour, which logs, notifies the optional callback and dismisses. In right-to-left locales
 * the pager and buttons are mirrored by a 180 degree Y rotation.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.helpers.LineMiniTourPageAdapter;
import com.veldevia.android.legacy.model.CarClass;

import unnamed.AnalyticsTracker;
import unnamed.LineMiniTourCallback;
import unnamed.LocaleUtils;

public class LineMiniTourDialog extends DialogFragment {

    /**
     * Optional; set through setCallback, and when null finishTour only logs and dismisses.
     */
    private LineMiniTourCallback callback;

    private RadioGroup pagerIndicator;
    private ViewPager pager;

    /**
     * Read in onCreate and passed to the page adapter; stays null when the argument is absent.
     */
    private CarClass carClass;

    /**
     * Sets up references to views and initiating them.
     */
    private void setupViews() {
        // In right-to-left locales both arrow buttons are flipped horizontally.
        if (LocaleUtils.isRtl()) {
            getRightButton().setRotationY(180);
            getLeftButton().setRotationY(180);
        }
        pagerIndicator = (RadioGroup) getView().findViewById(R.id.pager_indicator);

        LineMiniTourPageAdapter pagerAdapter = new LineMiniTourPageAdapter(getContext(), carClass);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        if (LocaleUtils.isRtl()) {
            // Rotating the pager 180 degrees about Y mirrors it, so pages run right to left.
            pager.setRotationY(180);
        }
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((Checkable) pagerIndicator.getChildAt(position)).setChecked(true);

                TextView btnRight = (TextView) getRightButton();
                //if last page, change right button to "Done"
                if (position == pager.getAdapter().getCount() - 1) {
                    btnRight.setText(R.string.Tour_DoneButton);
                    btnRight.setTypeface(null, Typeface.NORMAL);
                    // Clearing the background removes the arrow image; in right-to-left locales
                    // the rotation is reset so the Done text is not mirrored.
                    btnRight.setBackgroundResource(0);
                    if (LocaleUtils.isRtl()) {
                        btnRight.setRotationY(0);
                    }
                    //if other pages, change right button back to "Next"
                } else {
                    if (LocaleUtils.isRtl()) {
                        btnRight.setRotationY(180);
                    }
                    // Clearing the text leaves only the arrow background visible.
                    btnRight.setText("");
                    btnRight.setBackgroundResource(R.drawable.btn_next_active_r);

                }

                if (position > 0) {
                    //set background to move left arrow if it's not first page
                    getLeftButton().setBackgroundResource(com.veldevia.gettdesign.R.drawable.ic_operation_back);
                } else {
                    // On the first page the back arrow image is removed, but the button still
                    // takes clicks, which goToPreviousPage ignores at position 0.
                    getLeftButton().setBackgroundResource(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setCurrentItem(0) ran before the listener was set, so page 0 never reached
        // onPageSelected; the first indicator is checked inside addPageIndicators.
        addPageIndicators();

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousPage();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the right button finishes the tour instead of moving forward.
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    finishTour();
                } else {
                    goToNextPage();
                }
            }
        });
    }

    /**
     * Adds three page indicators to the view.
     */
    private void addPageIndicators() {
        pagerIndicator.removeAllViews();
        RadioGroup.LayoutParams params;

        // 8 dp dots with 3 dp margins converted to pixels; at a density of 2.0 that is 16 px and 6
        // px.
        int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());

        params = new RadioGroup.LayoutParams(dimension, dimension);
        params.setMargins(margin, margin, margin, margin);
        RadioButton radioButton;
        // Always three indicators whose ids 0 to 2 match their child positions; the empty
        // StateListDrawable hides the radio circle, and disabling each button leaves its checked
        // state driven only by onPageSelected.
        for (int i = 0; i < 3; i++) {
            radioButton = new RadioButton(getContext());
            radioButton.setId(i);
            radioButton.setBackgroundResource(R.drawable.pager_line_indicator_selector);
            radioButton.setButtonDrawable(new StateListDrawable());
            radioButton.setChecked(i == 0);
            radioButton.setEnabled(false);
            radioButton.setLayoutParams(params);
            pagerIndicator.addView(radioButton);
        }
    }

    private void goToNextPage() {
        int currentItem = pager.getCurrentItem();
        // The bounds check keeps the index inside the adapter range; the true flag animates the
        // scroll.
        if (currentItem < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(currentItem + 1, true);
        }
    }

    private void goToPreviousPage() {
        int currentItem = pager.getCurrentItem();
        if (currentItem > 0) {
            pager.setCurrentItem(currentItem - 1, true);
        }
    }

    private View getRightButton() {
        return getView().findViewById(R.id.btn_right);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside touches do not close the dialog, while a back press cancels it and reaches
        // finishTour through onCancel.
        setShowsDialog(true);
        getDialog().setCanceledOnTouchOutside(false);
        setupViews();
        AnalyticsTracker.getInstance().trackLineMiniTourShown();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        finishTour();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        if (getArguments() != null) {
            carClass = (CarClass) getArguments().getSerializable("PARAM_DIVISION");
        } else {
            // Without arguments the dialog dismisses itself right away and carClass stays null.
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.line_mini_tour_dialog, container, false);
        // Returning true consumes every touch event that reaches the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private View getLeftButton() {
        return getView().findViewById(R.id.btn_left);
    }


    /**
     * Closes the dialog and invokes callback.onFinishTour()
     */
    private void finishTour() {
        // The finish event is logged on both completion and cancellation.
        AnalyticsTracker.getInstance().trackLineMiniTourFinished();
        if (callback != null) {
            callback.onFinishTour();
        }
        // dismissAllowingStateLoss lets this run even after the host has saved its state.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog with commitAllowingStateLoss in place of the base show, so showing after
        // state is saved does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setCallback(LineMiniTourCallback callback) {
        this.callback = callback;
    }
}
