/*
 * Drives a circular locate button whose image, visibility and checked look follow numeric states
 * pushed in by callers. The checked flag is merged into the drawable state, so selector drawables
 * react to it. setState handles outside state changes. The three on...StateUpdate methods swap to
 * the home icon and back, and use locked to remember whether the home icon is showing.
 * showHomeOrLocatedIcon and case 6 of onTripStateUpdate consult the current ride in AppState.
 */
package com.veldevia.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.veldevia.android.model.Ride;

import unnamed.AppState;

public class LocateButtonView extends ImageView implements Checkable {

    /**
     * Holds the last value given to setState. It starts at 0, so a first setState(0) does nothing.
     */
    private int state;
    private float buttonSize;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private int padding;
    private boolean locked = true; // whether we can toggle the image source

    private boolean checked;

    public LocateButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LocateButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged in without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState( extraSpace + 1 );

        if( isChecked() ) {
            mergeDrawableStates( drawableState, CHECKED_STATE_SET );
        }

        return drawableState;
    }


    @Override
    public void toggle() {
        setChecked( !checked );
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean check) {
        // Refreshes the drawable state only on an actual change, which makes onCreateDrawableState
        // run again.
        if( checked != check ) {
            this.checked = check;

            refreshDrawableState();
        }
    }

    private void initView() {
        setBackgroundResource(R.drawable.circle_button_bg_selector);
        // Converts 106 dp and 10 dp to pixels for this screen; at a density of 2.0 they become
        // 212.0 and 20.
        buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                106, getResources().getDisplayMetrics());
        padding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
    }

    public void setState(int state) {
        // Repeating the current state is ignored. States 1 and 8 hide the button, 3 and 4 reset
        // it, 5 shows the located icon and 6 picks home or located; any other value is only
        // stored.
        if (this.state != state) {
            this.state = state;
            if (state == 1) {
                setVisibility(GONE);
                invalidate();
            } else if (state == 3
                    || state == 4) {
                resetLocatedIcon();
            } else if (state == 5) {
                showLocatedIcon();
            } else if (state == 8) {

                setVisibility(View.GONE);
            } else if (state == 6) {
                showHomeOrLocatedIcon();
            }
        }
    }

    /**
     * Each of the three icon helpers leaves the button checked, visible and locked, so a later
     * trip update toggles it instead of restoring the icon.
     */
    private void resetLocatedIcon() {
        setImageResource(R.drawable.btn_located_selector);
        setChecked(true);
        setVisibility(View.VISIBLE);
        locked = true;
        invalidate();
    }

    private void showLocatedIcon() {
        setImageResource(R.drawable.btn_located_selector);
        setVisibility(View.VISIBLE);
        setChecked(true);
        locked = true;
        invalidate();
    }

    private void showHomeOrLocatedIcon() {
        // Uses the located selector only when there is a current ride with a driver; otherwise it
        // shows ic_located_home.
        if(AppState.getInstance().getCurrentRide()!=null && AppState.getInstance().getCurrentRide().getDriver()!=null) {
            setImageResource(R.drawable.btn_located_selector);
        }
        else
            setImageResource(R.drawable.ic_located_home);
        setChecked(true);
        setVisibility(View.VISIBLE);
        locked = true;
        invalidate();
    }

    // An unlocked icon is locked again; a locked one toggles its checked state.
    public void onTripStateUpdate(int tripState) {
        switch (tripState) {
            case 6:{
                if (!locked) {
                    locked = true;
                    setImageResource(R.drawable.btn_located_selector);
                } else {
                    // With no ride or no driver the button is forced unchecked instead of toggled,
                    // so repeated updates keep it unchecked.
                    Ride ride = AppState.getInstance().getCurrentRide();
                    if(ride==null || ride.getDriver()==null) {
                        setChecked( false );
                        }
                    else
                        toggle();
                }
            }
            break;
            case 3:
            case 4:
            case 5: {
                if (!locked) {
                    locked = true;
                    setImageResource( R.drawable.btn_located_selector );
                } else {
                    toggle();
                }
            }
            break;
        }
    }

    /**
     * States 3 to 6 unlock and show the home icon, so the next trip update for 3 to 6 restores the
     * located selector rather than toggling.
     */
    public void onPendingStateUpdate(int tripState) {
        switch (tripState) {
            case 5:
            case 6:{
                locked = false;
                setImageResource(R.drawable.ic_locate_home);
            }
            break;
            case 3:
            case 4: {
                locked = false;
                setImageResource( R.drawable.ic_locate_home );
            }
            break;
        }
    }

    /**
     * Works like onPendingStateUpdate, except that state 5 is ignored here.
     */
    public void onIdleStateUpdate(int tripState) {
        switch (tripState) {
            case 6:{
                locked = false;
                setImageResource(R.drawable.ic_locate_home);
            }
            break;
            case 3:
            case 4: {
                locked = false;
                setImageResource( R.drawable.ic_locate_home );
            }
            break;
        }
    }

}
