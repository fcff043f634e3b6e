/*
 * Sends a list of marketing subscription changes for the stored user phone through ApiClient and
 * turns the reply into an UpdateResult. On a successful reply it first saves push and email opt-in
 * flags through UserSessionManager and refreshes AppConfig, then emits Success. An unsuccessful
 * reply becomes a Failure through ErrorMapper, and so does an error in the chain. Only
 * updateSubscriptionsWithErrorHandling is public, so callers receive errors as a Failure item
 * rather than as an error signal.
 */
package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.model.marketing.UpdateMarketingSubscriptionsRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import kotlin.Pair

class MarketingSubscriptionsUpdater(
    private val protocol: ApiClient,
    private val userManagementRepository: UserSessionManager
) {

    fun updateSubscriptionsWithErrorHandling(
        subscriptions: List<UpdateMarketingSubscriptionsRequest.Subscription>
    ): Observable<UpdateResult> {
        return updateSubscriptions(subscriptions)
            .onErrorReturn { ErrorMapper.mapToError(it) }
    }

    private fun updateSubscriptions(
        subscriptions: List<UpdateMarketingSubscriptionsRequest.Subscription>
    ): Observable<UpdateResult> {
        // withLatestFrom only emits after userSettingsStream has produced a value, so a reply that
        // arrives before that is dropped.
        return protocol.updateSubscriptions(
            ApplicationSettings.getInstance().userPhone,
            subscriptions
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext { (result, userSettings) ->
                if (result.isSuccess) {
                    with(userManagementRepository) {
                        // Each flag is true when the request list includes a subscription for that
                        // provider. For example, a list with only an EMAIL entry gives push false
                        // and email true.
                        setOptInPreferences(
                            userSettings,
                            subscriptions.map { it.provider }.contains(UpdateMarketingSubscriptionsRequest.Provider.PUSH),
                            subscriptions.map { it.provider }.contains(UpdateMarketingSubscriptionsRequest.Provider.EMAIL)
                        )
                    }
                    // Runs after the preferences are saved and before the item reaches map,
                    // because doOnNext comes before map in the chain.
                    AppConfig.getInstance().refresh(GettApplication.getAppContext())
                }
            }
            .map {
                // The success check is repeated because doOnNext cannot change the emitted item. A
                // failed reply becomes a Failure that wraps an IllegalStateException, not a stream
                // error.
                if (it.first.isSuccess) SuccessMapper.mapToSuccess(it)
                else ErrorMapper.mapToError(IllegalStateException("Marketing subscriptions update was not successful"))
            }
    }

    private object SuccessMapper {
        fun mapToSuccess(pair: Pair<ApiError, UserSettings>) = UpdateResult.Success
    }

    private object ErrorMapper {
        /**
         * Passes the throwable through generateGenericResponseException before wrapping it, so
         * stream errors and unsuccessful replies reach callers in the same Failure form.
         */
        fun mapToError(throwable: Throwable) = UpdateResult.Failure(throwable.generateGenericResponseException())
    }
}
