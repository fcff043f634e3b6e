/*
 * Lets a screen turn the action bar's up navigation on or off.
 */
package com.veldevia.android.fragments.splitfare;

public interface IActionBar {

    void setDisplayHomeAsUpEnabled(boolean enable);
}
