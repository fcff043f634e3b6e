/*
 * Combines address and short-code selection with a call asking the implementer to remove the
 * search fragment.
 */
package com.veldevia.android.fragments.search;

public interface ISearchFragment extends ISearch, ISearchShortCode {

    void onPopSearchFragment();

}
