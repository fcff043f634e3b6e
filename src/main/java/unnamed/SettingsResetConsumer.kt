/*
 * Ignores the emitted state, reads registrationOriginOrDefault from the ApplicationSettings
 * instance, and discards the returned value.
 */
package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Consumer

object SettingsResetConsumer: Consumer<GettStates> {
    override fun accept(t: GettStates) = resetSettings(t)

    fun resetSettings(it: GettStates) {
        ApplicationSettings.getInstance().registrationOriginOrDefault
    }
}
