package com.veldevia.android.redesign.ui.registration

/**
 * What the registration flow does next: close it (back or dismiss), or show the name screen or the
 * email screen.
 */
enum class UserRegistrationAction {
    BackAction,
    DismissAction,
    EditProfileNameAction,
    EmailScreenAction,
    ReturnToEmailAction,
}
