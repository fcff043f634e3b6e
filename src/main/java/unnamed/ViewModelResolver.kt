package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideViewModelFactory

/**
 * Gives the get-together ride drawer (legacy/activities/rideflowgetttogether) and its step views their
 * view models, scoped to the hosting activity, built by that drawer's RideViewModelFactory from the
 * shared repositories. (Its views named it ViewModelHelper and obtain(...) too; those calls point here.)
 */
object ViewModelResolver {

    @JvmStatic
    fun <T : ViewModel> resolve(activity: FragmentActivity, modelClass: Class<T>): T =
        ViewModelProvider(
            activity,
            RideViewModelFactory(
                RideRepository.getInstance(),
                RideSettingsRepository.getInstance(),
                AppProfileRepository.getInstance(),
                RideDrawerRepository.instance
            )
        ).get(modelClass)
}
