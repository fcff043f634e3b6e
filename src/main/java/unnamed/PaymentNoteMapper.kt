package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings to the pay with Gett menu text and the payment note limit.
 */
object PaymentNoteMapper : Function<UserSettings, Pair<String?, Int>> {

    override fun apply(settings: UserSettings): Pair<String?, Int> = settings.toPaymentNote()

    /**
     * An empty pay with Gett text becomes null; the note limit passes unchanged.
     */
    private fun UserSettings.toPaymentNote() =
        Pair(riderMenuKeys.getPayWithApp().takeIf { it.isNotEmpty() }, paymentNoteLimit)
}
