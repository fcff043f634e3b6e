package com.veldevia.android.redesign.ui.customviews.searchaddress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.EntranceSheetData
import unnamed.GettFlow

/**
 * The entrance sheet's state for BaseEntranceBottomSheetView: the view puts its clicks, the typed
 * entrance and the keyboard height in; subclasses post when the sheet shows ([entrancePopUpState])
 * and save what the user typed. A cancel hides the sheet and clears the text; the sheet sits above
 * the keyboard.
 */
abstract class BaseEntranceBottomSheetViewModel(
    private val gettFlow: GettFlow
) : BaseCustomViewModel() {

    sealed class EntrancePopUpState {
        data class EntrancePopUpShow(val popupData: EntranceSheetData, val showCheckBox: Boolean) :
            EntrancePopUpState() {
            /** The view reads the sheet's texts under this name. */
            val popUpData: EntranceSheetData get() = popupData
        }

        data class EntrancePopUpHide(val shouldClear: Boolean, val showCheckBox: Boolean) :
            EntrancePopUpState()
    }

    /** Show and hide states, in the order they were posted. */
    val entrancePopUpState = MutableLiveData<EntrancePopUpState>()

    /** What the view draws: the same states as [entrancePopUpState]. */
    val data: LiveData<EntrancePopUpState> get() = entrancePopUpState

    /** The sheet's bottom margin in pixels: the keyboard height, 0 without a keyboard. */
    val bottomMargin = MutableLiveData<Int>()

    /** The entrance text, each time the done button is tapped. */
    val doneClickEvent: PublishSubject<String> = PublishSubject.create()

    val cancelClickEvent: PublishSubject<Any> = PublishSubject.create()

    /** The height the keyboard covers, reported on every layout of the screen. */
    val keyboardHeight: PublishSubject<Int> = PublishSubject.create()

    /** The done taps with the typed entrance, for the subclass to save. */
    val btnDoneClicks: Observable<String> get() = doneClickEvent

    private var subscribed = false

    /** The streams are subscribed on the first start only, so a restart does not double them. */
    override fun onStart() {
        super.onStart()
        if (!subscribed) {
            subscribed = true
            subscribe()
        }
    }

    /**
     * Subscribes the sheet's streams; subclasses add theirs after calling this.
     */
    open fun subscribe() {
        addDisposable(keyboardHeight.distinctUntilChanged().subscribe { height ->
            bottomMargin.postValue(if (height > 0) height else 0)
        })
        addDisposable(cancelClickEvent.subscribe {
            val showCheckBox =
                (entrancePopUpState.value as? EntrancePopUpState.EntrancePopUpShow)?.showCheckBox ?: false
            entrancePopUpState.postValue(EntrancePopUpState.EntrancePopUpHide(true, showCheckBox))
        })
    }
}
