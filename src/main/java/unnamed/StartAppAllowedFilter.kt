/*
 * Gates the app start on the launch parameters, combining a constructor flag, the device-support
 * result, the stored account state and the credential extras of the launch intent.
 */
package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class StartAppAllowedFilter(private val alreadyChecked: Boolean) :
    RxPredicate<SplashManager.StartAppParams> {

    override fun test(startAppParams: SplashManager.StartAppParams): Boolean {
        val autoFillEnabled = AutoFillFeature.isEnabled()
        // False whenever the feature is off, without reading the intent; otherwise true if any one
        // of the four extras is present, and false for a null intent.
        val autoFilled = autoFillEnabled && (
                startAppParams.intentData.intent?.getStringExtra("phone_user") != null
                        || startAppParams.intentData.intent?.getStringExtra("access_token_user") != null
                        || startAppParams.intentData.intent?.getStringExtra("refresh_token_user") != null
                        || startAppParams.intentData.intent?.getStringExtra("country_user") != null
                )

        // Account state code 2, or user credentials handed over in the launch intent
        return !alreadyChecked
                && startAppParams.isPlayServicesSuccess
                && (ApplicationSettings.getInstance().accountState == 2 || autoFilled)
    }
}
