package unnamed

/** Where the splash start sends the user (SplashActivityViewModel.navigationEvents). */
sealed class NavigationEvent {

    sealed class Screen : NavigationEvent() {
        /** The start-up (sign-in) screen: no session yet. */
        data object Startup : Screen()
    }
}
