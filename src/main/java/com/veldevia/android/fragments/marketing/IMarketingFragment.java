/*
 * Declares two no-argument callbacks, one for dismissal and one for completion of a marketing
 * page.
 */
package com.veldevia.android.fragments.marketing;

public interface IMarketingFragment {

    void onMarketingPageDismiss();

    void onMarketingPageFinished();

}
