package com.veldevia.android.redesign.ui.registration

/**
 * The name screen sends the same actions the registration activity follows (EmailScreenAction,
 * ReturnToEmailAction), so an event is a UserRegistrationAction under another name.
 */
typealias RegistrationNavigationEvent = UserRegistrationAction
