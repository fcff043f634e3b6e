package com.veldevia.android.redesign.ui.profile.compose

/**
 * What the profile row of the menu shows as the user's picture.
 */
sealed class ProfileItemVariant {
    /** The user has no picture: the placeholder is shown. Every placeholder is equal to another. */
    class ProfilePlaceholder : ProfileItemVariant() {
        override fun equals(other: Any?): Boolean = other is ProfilePlaceholder

        override fun hashCode(): Int = ProfilePlaceholder::class.hashCode()

        override fun toString(): String = "ProfilePlaceholder"
    }
}
