package com.veldevia.android.redesign.ui.search.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.search.SearchStore
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AddressBarState
import unnamed.Logger

/**
 * The summary page of the favourites search flow (an "other" favourite, SearchStore.SearchState.SummaryState):
 * the picked address (the store's initial address, set when the flow moved here) is shown under a field for
 * the favourite's name; the app bar action hands the address back to the store with that name, and
 * SearchActivityViewModel saves it (its SummaryState path).
 */
class SearchSummeryScreenContainerViewModel(
    applicationContext: Application,
    private val searchNavigator: SearchStore,
) : BaseViewModel<AddressBarState>(applicationContext) {

    /** The names confirmed with the app bar action. */
    private val nameConfirmations = PublishSubject.create<String>()

    override fun createState() = AddressBarState(
        appBarState = mutableStateOf(
            AppBarState(onBackAction = mutableStateOf({
                searchNavigator.setAction(SearchStore.SearchAction.BackClickAction)
            }))
        ),
        onAction = { name -> nameConfirmations.onNext(name) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info("onCreate")
        // The screen's title and its action's label come from the mode's texts.
        searchNavigator.modeTexts.subscribe { texts ->
            state.appBarState.value.title.value = texts.toolbar
            state.actionName.value = texts.confirmFavoriteButton
        }.let(::addDisposable)

        val pickedAddress = searchNavigator.initialAddress
            .filter { it is GettAddressData.Data }
            .map { (it as GettAddressData.Data).address }

        pickedAddress.subscribe { address ->
            state.addressText.value.text.value = NativeText.Simple(address.text)
        }.let(::addDisposable)

        // A confirmed name is taken only once an address was picked.
        nameConfirmations.withLatestFrom(pickedAddress).subscribe { (name, address) ->
            Logger.info("onSummaryConfirmed")
            searchNavigator.setResultAddress(address.copy(name = name.trim()))
        }.let(::addDisposable)
    }

    /**
     * The page's view model for the activity, with its subscriptions built (as the other pages'
     * connect/connectUI do).
     */
    companion object Connector {
        fun of(context: BaseActivity<*>): SearchSummeryScreenContainerViewModel {
            Logger.info("connectUI")
            return context.viewModelForClass(
                SearchSummeryScreenContainerViewModel::class,
            ).value.apply {
                onCreate(null)
            }
        }
    }
}
