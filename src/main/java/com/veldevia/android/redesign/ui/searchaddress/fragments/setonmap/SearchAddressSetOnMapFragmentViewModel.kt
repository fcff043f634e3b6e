/*
 * View model for the choose-on-map page, linking it to the shared screen navigator. Nothing
 * happens until onCreate runs. It then posts a signal to stateLiveData each time the navigator
 * reports SEARCH_ON_MAP, and it forwards each menu click to the navigator. Both subscriptions go
 * through addDisposable.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap

import com.veldevia.android.redesign.ui.composeables.UiStateManager
import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreen
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator
import io.reactivex.rxjava3.subjects.PublishSubject

@StabilityInferred(parameters = 0)
class SearchAddressSetOnMapFragmentViewModel(
    applicationContext: Application,
    private val searchAddressScreenNavigator: SearchAddressScreenNavigator
) : BaseViewModel<UiStateManager>(applicationContext) {

    /**
     * A PublishSubject only reaches current subscribers, so clicks emitted before onCreate are
     * lost.
     */
    val clickSubject: PublishSubject<Any> = PublishSubject.create()
    val stateLiveData = MutableLiveData<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addDisposable(searchAddressScreenNavigator.observeScreens()
            .filter { visibleScreen -> visibleScreen == SearchAddressScreen.SEARCH_ON_MAP }
            .subscribe { stateLiveData.postValue(Any()) }
        )
        addDisposable(clickSubject.subscribe {
            searchAddressScreenNavigator.onMenuButtonClick()
        })
    }

}
