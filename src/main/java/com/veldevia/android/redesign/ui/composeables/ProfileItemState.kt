/*
 * Bundles a name, email, image variant and click callback, each defaulted so callers set only what
 * they have.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.profile.compose.ProfileItemVariant

data class ProfileItemState(
    val name: NativeText = NativeText.empty(),
    val email: NativeText = NativeText.empty(),
    val profileImage: ProfileItemVariant = ProfileItemVariant.ProfilePlaceholder(),
    val onClick: () -> Unit = {},
) {

    // True only when name is not equal to NativeText.empty(), the constructor default.
    fun hasName(): Boolean {
        return name != NativeText.empty()
    }

}
