package com.veldevia.android.fragments.popup;

import java.util.Date;

/**
 * Interface to response events about select futured date
 * 
 */
public interface IFuturePopup {

    /**
     * Callback to the calling activity when a future date is selected.
     *
     * @param futureFragment  The calling popup instance
     * @param selectedDateTme The selected date
     */
    public void onFutureDateSelected(FutureFragmentDialog futureFragment, Date selectedDateTme);

}
