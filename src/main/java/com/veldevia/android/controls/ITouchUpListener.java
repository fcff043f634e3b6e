/*
 * Callback interface for views reporting that a touch has been released.
 */
package com.veldevia.android.controls;

public interface ITouchUpListener {
    void onViewTouchUp();
}
