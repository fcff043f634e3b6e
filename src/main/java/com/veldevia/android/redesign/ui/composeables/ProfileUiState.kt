/*
 * Models the profile header as either an empty state or user data with name, email, image and a
 * click action.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage

sealed class ProfileUiState {
    object EmptyProfileState : ProfileUiState() {
        /**
         * Every EmptyProfileState compares equal, and the fixed hash stays consistent with that
         * equality.
         */
        override fun equals(other: Any?): Boolean = other is EmptyProfileState

        override fun hashCode(): Int = 834784920

        override fun toString(): String = "Empty"
    }

    /**
     * The generated equals includes onClick, so two states with the same text but different
     * lambdas are not equal.
     */
    data class UserProfileState(
        val name: NativeText = NativeText.empty(),
        val email: NativeText = NativeText.empty(),
        val profileImage: ProfileImage = ProfileImage.ResourceImage(),
        val onClick: () -> Unit = {}
    ) : ProfileUiState() {

        // The override prints "Data(...)" rather than the class name.
        override fun toString(): String =
            "Data(name=$name, email=$email, profileImage=$profileImage, onClick=$onClick)"
    }
}
