/*
 * Names where the registration flow was opened from.
 */
package com.veldevia.android.redesign.ui.registration

enum class UserRegistrationFlowSource {
    REGISTRATION,
    NON_REGISTRATION,
    NONE
}
