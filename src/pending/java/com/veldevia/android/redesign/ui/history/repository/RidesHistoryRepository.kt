/*
 * Turns the callback-based load and delete use cases for ride history into RxJava Observables.
 * Each subscription builds a use-case request with the server API and the current session token,
 * then runs it through a UseCaseHandler taken lazily from the mapper. A callback reads the
 * response status and pushes a Success or Failure result into the subscription's emitter. Only
 * onNext is ever called on these emitters. A null response or any other status emits nothing.
 */
package com.veldevia.android.redesign.ui.history.repository

import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.useCases.ServerUseCase
import com.veldevia.android.legacy.useCases.rideshistory.DeleteRidesHistoryUseCase
import com.veldevia.android.legacy.useCases.rideshistory.DeleteRidesHistoryUseCaseImpl
import com.veldevia.android.legacy.useCases.rideshistory.LoadRidesHistoryUseCase
import com.veldevia.android.legacy.useCases.rideshistory.LoadRidesHistoryUseCaseImpl
import unnamed.Mapper
import unnamed.RidesHistoryParams
import unnamed.ServerApi
import unnamed.UseCaseCallbacks
import unnamed.UseCaseExecutor
import unnamed.UseCaseHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.ObservableEmitter

class RidesHistoryRepository(
    private val serverApi: ServerApi,
    private val mapper: Mapper
) {
    /**
     * Looked up on first access, which happens inside a subscription on the io scheduler. Kotlin's
     * default lazy is synchronized, so concurrent first subscriptions share one instance.
     */
    private val useCaseHandler: UseCaseHandler by lazy { mapper.get(UseCaseHandler::class.java) }

    /**
     * When loadFromCech is true, params.isForceUpdate is ignored and two requests run at once, one
     * with force update on and one with it off. Merge passes on each result as it arrives, so a
     * subscriber can get two results in either order. Otherwise a single request uses
     * params.isForceUpdate.
     */
    fun loadRidesHistory(params: RidesHistoryParams, loadFromCech: Boolean): Observable<RidesHistoryResult> {
        return if (loadFromCech) {
            Observable.merge(loadRidesFromSource(true, params), loadRidesFromSource(false, params))
        } else {
            loadRidesFromSource(params.isForceUpdate, params)
        }
    }

    private fun loadRidesFromSource(isForceUpdate: Boolean, params: RidesHistoryParams):
            Observable<RidesHistoryResult> {
        // The create block runs again for every subscription, so each subscriber sends its own
        // request.
        return Observable.create { emitter: ObservableEmitter<RidesHistoryResult> ->
            val request = LoadRidesHistoryUseCase.Request()
            request.serverApi = serverApi
            // The token is read when the request is subscribed, not when the Observable is built.
            request.sessionToken = ApplicationSettings.getInstance().getSessionToken()
            request.type = params.historyType.getTypeValue()
            request.page = params.page
            request.isForceUpdate = isForceUpdate
            request.loadType = params.loadType
            request.isEnabled = true

            // A new UseCaseExecutor is used for each call. The callback gets the emitter and
            // params so it can tag a success with the requested load type.
            useCaseHandler.execute(
                request,
                LoadRidesHistoryUseCaseImpl::class.java,
                LoadHistoryCallback(emitter, params),
                UseCaseExecutor()
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Deletes a single ride and reports the outcome through the same result type as loading.
     */
    fun deleteRidesHistory(id: Long, isForceUpdate: Boolean): Observable<RidesHistoryResult> {
        return Observable.create<RidesHistoryResult> {
            val request = DeleteRidesHistoryUseCase.Request()
            request.serverApi = serverApi
            request.sessionToken = ApplicationSettings.getInstance().getSessionToken()
            // The use case takes a list of ids, so the single id is wrapped in a one-element list.
            request.rideIds = listOf(id)
            request.isForceUpdate = isForceUpdate
            useCaseHandler.execute(
                request,
                DeleteRidesHistoryUseCaseImpl::class.java,
                DeleteHistoryCallback(it, id),
                UseCaseExecutor()
            )
        }.subscribeOn(Schedulers.io())
    }

    class LoadHistoryCallback(
        private val emitter: ObservableEmitter<RidesHistoryResult>,
        private val params: RidesHistoryParams
    ) : UseCaseCallbacks.ResponseListener<LoadRidesHistoryUseCase.Response> {
        /**
         * A SUCCEED response becomes Success with the response's rides and params.loadType, so the
         * subscriber can tell which kind of load it answers. NOT_SUCCEED becomes Failure with the
         * localized error message.
         */
        override fun onResponse(response: LoadRidesHistoryUseCase.Response?) {
            if (response != null) {
                when (response.status) {
                    ServerUseCase.ResponseStatus.SUCCEED -> {
                        emitter.onNext(
                            RidesHistoryResult.Success(
                                response.rides, params.loadType
                            )
                        )
                    }

                    ServerUseCase.ResponseStatus.NOT_SUCCEED -> {
                        emitter.onNext(RidesHistoryResult.Failure(response.errorLocalizedMessage))
                    }

                    else -> {}
                }
            }
        }
    }

    class DeleteHistoryCallback(
        private val emitter: ObservableEmitter<RidesHistoryResult>,
        private val id: Long
    ) : UseCaseCallbacks.ResponseListener<DeleteRidesHistoryUseCase.Response> {
        override fun onResponse(response: DeleteRidesHistoryUseCase.Response?) {
            if (response != null) {
                when (response.status) {
                    ServerUseCase.ResponseStatus.SUCCEED -> {
                        // On success, the rides list comes from c00.e applied to a new Ride whose
                        // only field set is the deleted id. The load type is null because deletion
                        // has none.
                        emitter.onNext(
                            RidesHistoryResult.Success(
                                c00.e(Ride().apply { setId(this@DeleteHistoryCallback.id) }),
                                null
                            )
                        )
                    }

                    ServerUseCase.ResponseStatus.NOT_SUCCEED -> {
                        emitter.onNext(RidesHistoryResult.Failure(response.errorLocalizedMessage))
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Sealed, so a when over a result only has to handle Success and Failure.
     */
    sealed class RidesHistoryResult {
        class Success(val rides: List<Ride>, val requestedLoadType: Enums.RideHistoryLoadType?) : RidesHistoryResult()

        class Failure(val message: String) : RidesHistoryResult()
    }
}
