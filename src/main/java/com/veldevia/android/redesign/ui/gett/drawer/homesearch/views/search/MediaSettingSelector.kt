/*
 * Takes the media and settings bundle out of the pair built by withLatestFrom when a media setting
 * request arrives, and discards the trigger.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import kotlin.Pair
import unnamed.DrawerRepository
import io.reactivex.rxjava3.functions.Function

object MediaSettingSelector :
    Function<Pair<Any, DrawerRepository.MediaAndSetting>, DrawerRepository.MediaAndSetting> {
    override fun apply(it: Pair<Any, DrawerRepository.MediaAndSetting>): DrawerRepository.MediaAndSetting {
        return it.second
    }
}
