package com.veldevia.android.redesign.ui.registration

/**
 * Where the email step leaves the registration flow: Next when the email step is done, Skipped when
 * the user chose to skip it.
 */
enum class RegistrationDestination {
    Next,
    Skipped,
}
