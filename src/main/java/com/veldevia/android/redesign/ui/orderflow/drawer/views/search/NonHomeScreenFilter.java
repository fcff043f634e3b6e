/*
 * Maps a search sub-state to true when it is not the home screen, as a shared raw-typed RxJava map
 * function.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search;

import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates;

import io.reactivex.rxjava3.functions.Function;

public final class NonHomeScreenFilter<T, R> implements Function<T, R> {
    public static final NonHomeScreenFilter INSTANCE = new NonHomeScreenFilter<>();
    
    public final boolean isNotHomeScreen(OrderStates.SearchSubStates it) {
        return !it.isHomeScreen();
    }
    
    @Override
    public Object apply(Object o) {
        // Any input that is not a SearchSubStates fails this cast.
        return isNotHomeScreen((OrderStates.SearchSubStates) o);
    }
}
