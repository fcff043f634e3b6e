/*
 * Copies the four parts of the limits value in order and adds the flag as the fifth part, so no
 * value is changed or dropped.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

/*
 * Flattens a limits [Quadruple] and a flag into a [HiFive].
 */
object SettingsHiFiveMapper : Function<
    Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>,
    HiFive<Boolean, String?, String, UserSettings, Boolean>
> {

    override fun apply(
        pair: Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>
    ): HiFive<Boolean, String?, String, UserSettings, Boolean> = pair.toHiFive()

    /**
     * For example, ((true, null, "", settings), false) becomes (true, null, "", settings, false).
     */
    private fun Pair<Quadruple<Boolean, String?, String, UserSettings>, Boolean>.toHiFive() =
        HiFive(first.first, first.second, first.third, first.fourth, second)
}
