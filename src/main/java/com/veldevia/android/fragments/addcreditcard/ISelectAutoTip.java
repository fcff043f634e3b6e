/*
 * Host callbacks for auto-tip selection, plus screen masking while busy.
 */
package com.veldevia.android.fragments.addcreditcard;

public interface ISelectAutoTip {

    public abstract void onAutoTipSelected();

    public abstract void mask();

    public abstract void unmask();
}
