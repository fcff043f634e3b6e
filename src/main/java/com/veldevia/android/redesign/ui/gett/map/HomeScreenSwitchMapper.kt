/*
 * Switch-map function from a home-screen flag to a card source: true passes the wrapped stream
 * through, and false emits a single CardItem whose isVisible state holds false.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.mutableStateOf
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.CardItem
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
internal class HomeScreenSwitchMapper(private val stream: Observable<CardItem>) :
    Function<Boolean, ObservableSource<out CardItem>> {

    override fun apply(isHomeScreen: Boolean): ObservableSource<out CardItem> =
        if (isHomeScreen) stream else Observable.just(CardItem(isVisible = mutableStateOf(false)))
}
