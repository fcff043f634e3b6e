/*
 * Exposes a MapDudeView as a binding root: getRoot returns whatever object was last assigned to
 * the public rootView field.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.redesign.ui.customviews.map.MapDudeView;

public final class BaseMapFragmentBinding implements ViewBinding {

    @NonNull
    public MapDudeView rootView;

    @Override
    @NonNull
    public MapDudeView getRoot() {
        return rootView;
    }

}
