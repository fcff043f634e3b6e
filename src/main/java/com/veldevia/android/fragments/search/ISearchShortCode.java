/*
 * Receives the short-code result that the user chose from the search.
 */
package com.veldevia.android.fragments.search;

import com.veldevia.android.model.ShortCodeResponse;

public interface ISearchShortCode {

    void onSelectShortCode(ShortCodeResponse shortCodeResponse);

}
