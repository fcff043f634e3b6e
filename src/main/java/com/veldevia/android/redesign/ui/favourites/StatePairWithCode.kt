/*
 * Pairs each incoming favourite state with the code fixed at construction; for example, code 3 and
 * state S give (3, S).
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Function
internal class StatePairWithCode(private val code: Int) :
    Function<FavouriteEnums.FavouriteStates, Pair<Int, FavouriteEnums.FavouriteStates>> {
    override fun apply(t: FavouriteEnums.FavouriteStates): Pair<Int, FavouriteEnums.FavouriteStates> = code to t
}
