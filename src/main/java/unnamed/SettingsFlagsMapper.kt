package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.GettMenuViewModel.MenuAction

/*
 * Maps a menu action with user settings to the business-enabled and primary-company flags.
 */
object SettingsFlagsMapper : Function<Pair<MenuAction, UserSettings>, Pair<Boolean, Boolean>> {

    override fun apply(pair: Pair<MenuAction, UserSettings>): Pair<Boolean, Boolean> = pair.toFlags()

    /**
     * The menu action is ignored; both flags come from the settings alone, business first.
     */
    private fun Pair<MenuAction, UserSettings>.toFlags() =
        second.let {
            Pair(it.isBusinessEnabled, it.user.hasPrimaryCompany())
        }
}
