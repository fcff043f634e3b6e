/*
 * Holds the state and event streams shared by set-location-on-map views and their subclasses. The
 * view reports measured heights into heightSubject. onCreate subscribes to it and posts each value
 * to heightLiveData, which the view turns into its bottom margin. Taps come back through the two
 * PublishSubjects for subclasses to consume. The other LiveData fields are pushed by subclasses
 * and observed by the view. A second set of private LiveData fields, with its own UiMode type, is
 * exposed only through getters.
 */
package com.veldevia.android.redesign.ui.base.customviews

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.LocationsDrawerViewModel

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.PublishSubject

import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.Logger

@StabilityInferred(parameters = 0)
abstract class BaseSetLocationOnMapViewModel : BaseCustomViewModel() {

    sealed class LocationUiState {
        data class Show(val text: String, val animate: Boolean, val isFav: Boolean): LocationUiState()
        /**
         * Carries only the animate flag, because hiding needs no text.
         */
        data class Gone(val animate: Boolean): LocationUiState()
    }

    val uiModeLiveData = SingleTriggerLiveData<LocationUiState>()
    val heightLiveData = SingleTriggerLiveData<Int>()
    val shadowLiveData = SingleTriggerLiveData<Boolean>()
    val refreshLiveData = SingleTriggerLiveData<Any>()
    val favouriteLiveData = SingleTriggerLiveData<SearchScreenDrawerViewModel.OpenFavouriteParams>()

    /**
     * PublishSubject keeps no value, so taps made before anything subscribes are lost.
     */
    val chooseOnMapSubject = PublishSubject.create<Any>()
    val addFavouriteSubject = PublishSubject.create<Any>()
    /**
     * Starts at 0, so the subscription in onCreate posts a zero margin at once, before any layout
     * is measured.
     */
    val heightSubject = BehaviorSubject.createDefault(0)

    /**
     * The order flow's set-location modes (its SetLocationOnMapViewModel): a plain button, or an
     * icon with a progress and the GPS focus.
     */
    sealed class UiMode {
        data class Plain(val visible: Boolean) : UiMode()
        data class Icon(val drawableId: Int, val progressVisible: Boolean, val gpsFocused: Boolean) : UiMode()
    }

    private val setLocationOnMapUiMode = SingleTriggerLiveData<UiMode>()
    private val chooseOnMapClicked = SingleTriggerLiveData<Any>()
    private val openFavouriteFlow = SingleTriggerLiveData<LocationsDrawerViewModel.OpenFavouriteParams>()
    /** The list's scroll position; no view here reports it, so it emits nothing. */
    private val scrollY = BehaviorSubject.create<Int>()

    fun getSetLocationOnMapUiMode(): SingleTriggerLiveData<UiMode> = setLocationOnMapUiMode

    fun getChooseOnMapClicked(): SingleTriggerLiveData<Any> = chooseOnMapClicked

    fun getOpenFavouriteFlow(): SingleTriggerLiveData<LocationsDrawerViewModel.OpenFavouriteParams> = openFavouriteFlow

    fun getScrollY(): Observable<Int> = scrollY

    override fun onCreate() {
        super.onCreate()
        // hide() exposes the subject only as an Observable. The subscription is handed to
        // addDisposable, and postValue lets the value arrive from any thread.
        addDisposable(heightSubject.hide().subscribe {
            Logger.log("setLocationOnMapHeight $it")
            heightLiveData.postValue(it)
        }
        )
    }

}
