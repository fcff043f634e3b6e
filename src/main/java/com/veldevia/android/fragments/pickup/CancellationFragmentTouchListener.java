/*
 * Touch listener that returns true for every event, marking each touch as handled by the view it
 * is set on. It keeps the given CancellationFragment in a package-visible field.
 */
package com.veldevia.android.fragments.pickup;

import android.view.MotionEvent;
import android.view.View;

import com.veldevia.android.legacy.fragments.pickup.CancellationFragment;

/*package*/ class CancellationFragmentTouchListener implements View.OnTouchListener {
	
	/*package*/ final CancellationFragment cancellationFragment;
	
	/*package*/ CancellationFragmentTouchListener(CancellationFragment cancellationFragment) {
		this.cancellationFragment = cancellationFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consume every touch event.
		return true;
	}
	
}
