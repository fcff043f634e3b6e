/*
 * Maps each DrawerEvents.PeekSizeParams to its size value, so downstream code sees only the size.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function

val DrawerPeekSizeMapper =
    Function { drawerPeekSizeParams: DrawerEvents.PeekSizeParams -> drawerPeekSizeParams.size }
