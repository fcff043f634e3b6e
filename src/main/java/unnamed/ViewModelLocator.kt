package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.veldevia.android.legacy.activities.orderflow.drawer.RideViewModelFactory

/**
 * Gives the ride drawer and its step views their view models, scoped to the hosting activity, so
 * that the drawer and every view of one screen share the same instances. The view models are built
 * by the ride-flow drawer's RideViewModelFactory from the shared repositories (the get-together
 * drawer's are ViewModelResolver's). (The ride-flow drawer named this lookup ViewModelHelper and
 * ViewModelLoader too, the old order flow RideDrawerInjection and ViewModelHelper; their calls point here.)
 */
object ViewModelLocator {

    @JvmStatic
    fun <T : ViewModel> get(activity: FragmentActivity, modelClass: Class<T>): T =
        ViewModelProvider(activity, factory()).get(modelClass)

    private fun factory(): ViewModelProvider.Factory {
        val rides = RideRepository.getInstance()
        val settings = RideSettingsRepository.getInstance()
        val profile = AppProfileRepository.getInstance()
        val drawer = RideDrawerRepository.instance
        return RideViewModelFactory(rides, settings, profile, drawer)
    }
}
