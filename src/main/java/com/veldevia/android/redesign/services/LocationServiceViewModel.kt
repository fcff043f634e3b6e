/*
 * Turns the session manager's background stream into LiveData for LocationService and exposes the
 * LocationRepository the service reports to.
 */
package com.veldevia.android.redesign.services

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import unnamed.LocationRepository
import unnamed.UserSessionManager

@SuppressLint("CheckResult")
class LocationServiceViewModel(
    application: Application,
    userManagementRepository: UserSessionManager,
    val locationRepository: LocationRepository
): AndroidViewModel(application) {

    val backgroundState: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * Subscribes at construction and uses postValue so emissions from any thread reach observers
     * on the main thread; it lasts until disposeSubscription.
     */
    private val disposable = userManagementRepository.backgroundStream()
        .subscribe {
            backgroundState.postValue(it)
        }

    fun disposeSubscription() {
        disposable.dispose()
    }
}
