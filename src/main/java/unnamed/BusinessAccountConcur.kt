package unnamed

import com.veldevia.android.legacy.settings.Settings

// The Concur (expense reporting) state of a company account, for the payment row's Concur icon
// (PaymentOptionsUiFactory). BusinessAccount itself lives in src/main, so the two members are
// written here as extensions of it.

/** Whether the user's company account reports rides to Concur (the user settings' flag). */
val BusinessAccount.isConcurEnabled: Boolean
    get() = Settings.getUserSettings().isConcurEnabled

/** Whether the user connected a Concur account on this device (the app state's flag). */
val BusinessAccount.isConcurConnected: Boolean
    get() = AppState.getInstance().isConcurConnected
