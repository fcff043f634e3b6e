/*
 * Reports that the skip dialog was shown, with the "registration" label. The dialog state it
 * receives is ignored; it runs just before that dialog is displayed.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.Analytics
import unnamed.BasicDialogState
import io.reactivex.rxjava3.functions.Consumer

object ContinueClickConsumer : Consumer<BasicDialogState> {
    private fun BasicDialogState.trackContinue() {
        Analytics.getInstance().trackSkipDialogShown("registration")
    }

    override fun accept(it: BasicDialogState) {
        it.trackContinue()
    }
}
