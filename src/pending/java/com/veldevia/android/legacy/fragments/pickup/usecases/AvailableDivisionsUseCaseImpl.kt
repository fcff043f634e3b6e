/*
 * Fetches pickup divisions and pickup areas for a city and sends every result to the request's
 * callback, not through the returned value. For a parallel request, divisions are fetched in a
 * launched coroutine while areas are fetched on the calling thread. Suggested areas are sent as
 * soon as the areas fetch succeeds. Mandatory areas wait for the divisions job to finish, so in
 * parallel mode the divisions result always reaches the callback before them.
 */
package com.veldevia.android.legacy.fragments.pickup.usecases

import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.useCases.ServerUseCase
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.runBlocking
import unnamed.AppProfile
import unnamed.AvailableDivisionsUseCase
import unnamed.DivisionsResponse
import unnamed.MandatoryAreasResponse
import unnamed.SuggestedAreasResponse

class AvailableDivisionsUseCaseImpl: ServerUseCase(), AvailableDivisionsUseCase {

    override fun handleRequest(request: AvailableDivisionsUseCase.Request): AvailableDivisionsUseCase.Response {

        // Stays null unless isParallel, and is only joined in the parallel branch below.
        var mJob: Job? = null

        if(request.isParallel){
            mJob = doParallelJob {
                val mAvailableDivisionsResponse = DivisionsResponse()
                val mPickupAreas = request.service.fetchDivisions(
                    request.credentials,
                    request.cityId,
                    request.language,
                    request.appVersion
                )

                handleResult(mPickupAreas, mAvailableDivisionsResponse)

                // On success the divisions body is also cached in AppProfile; on failure, an
                // existing profile becomes the body sent to the callback.
                if (mAvailableDivisionsResponse.status == ResponseStatus.SUCCEED) {
                    mAvailableDivisionsResponse.setBody(mPickupAreas.body())
                    AppProfile.getInstance().pickupAreaResponse = mPickupAreas.body()
                } else {
                    if (AppProfile.getInstance().hasProfile()) {
                        mAvailableDivisionsResponse.setBody(AppProfile.getInstance().profile())
                        mPickupAreas.setBody(null)
                    }
                }
                request.callback?.onResult(mAvailableDivisionsResponse)
            }
        }

        val mAvailableAreasResponse = MandatoryAreasResponse()
        val mSuggestedAreasResponse = SuggestedAreasResponse()
        // Areas are fetched only when not yet stored or when stale; otherwise both area results go
        // out with null bodies.
        if (!Settings.getInstance().isPickupAreasStored || Settings.getInstance().isPickupAreasStale) {
            val mFetchAreas = request.service.fetch(request.credentials, request.cityId)
            val mAreasResponse = AreasResponse()
            handleResult(mFetchAreas, mAreasResponse)
            // One fetch result feeds three response objects so each gets its own status, but only
            // mAreasResponse's status picks the branch below.
            handleResult(mFetchAreas, mAvailableAreasResponse)
            handleResult(mFetchAreas, mSuggestedAreasResponse)

            if(mAreasResponse.status == ResponseStatus.SUCCEED){
                mSuggestedAreasResponse.setBody(mFetchAreas.body().suggestedPickupAreaResponse)
                request.callback?.onResult(mSuggestedAreasResponse)

                if(request.isParallel){
                    // Blocks this thread until the divisions job ends, so mandatory areas are sent
                    // after the divisions result.
                    doAfterJobEnd(mJob) {
                        mAvailableAreasResponse.setBody(mFetchAreas.body().mandatoryPickupAreaList)
                        request.callback?.onResult(mAvailableAreasResponse)                    }
                }else{
                    mAvailableAreasResponse.setBody(mFetchAreas.body().mandatoryPickupAreaList)
                    request.callback?.onResult(mAvailableAreasResponse)
                }


            }else{
                mSuggestedAreasResponse.setBody(null)
                mAvailableAreasResponse.setBody(null)
                request.callback?.onResult(mSuggestedAreasResponse)
                request.callback?.onResult(mAvailableAreasResponse)
            }

        }else{
            // A null result still runs handleResult, so both responses get a status before being
            // sent with null bodies.
            handleResult(null, mAvailableAreasResponse)
            handleResult(null, mSuggestedAreasResponse)
            mSuggestedAreasResponse.setBody(null)
            mAvailableAreasResponse.setBody(null)
            request.callback?.onResult(mAvailableAreasResponse)
            request.callback?.onResult(mSuggestedAreasResponse)
        }

        // Always empty, so callers must read the callback results.
        return AvailableDivisionsUseCase.Response()
    }
}

/**
 * Starts the block in a coroutine and returns its Job, so a caller can later join it through
 * doAfterJobEnd.
 */
fun doParallelJob(block: ()-> Unit): Job{
    return launch {
        block()
    }
}

// Blocks the calling thread until the job (if any) has finished, then runs the block.
fun doAfterJobEnd(job: Job?, block: () -> Unit) {
    runBlocking {
        // A null job is not waited on, so the block runs at once.
        job?.join()
        block()
    }
}
