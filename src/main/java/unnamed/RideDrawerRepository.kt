package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.model.WalkingPathResponse

/**
 * The legacy ride drawer's UI state, shared by the drawer and its step views (one instance): whether
 * the drawer's content has settled (its peek was scheduled or a step transition ended), whether the
 * drawer is shown, and the walking path to the pickup. Values are set from the main thread or posted.
 */
class RideDrawerRepository {

    private val drawerLoadedData = MutableLiveData(false)
    private val drawerVisibleData = MutableLiveData(false)
    private val walkingPathData = MutableLiveData<WalkingPathResponse?>()

    /** True once the drawer's content has settled; the drawer view model waits for it before showing steps. */
    fun observeDrawerLoaded(): LiveData<Boolean> = drawerLoadedData

    fun setDrawerLoaded(loaded: Boolean) = update(drawerLoadedData, loaded)

    fun isExpanded(): LiveData<Boolean> = drawerVisibleData

    fun setDrawerVisible(visible: Boolean) = update(drawerVisibleData, visible)

    val walkingPath: LiveData<WalkingPathResponse?> get() = walkingPathData

    fun setWalkingPath(walkingPath: WalkingPathResponse?) = update(walkingPathData, walkingPath)

    /**
     * Whether the route row shows its default text instead of the walking path to the pickup. Nothing
     * in this tree asks for the default text, so it stays false.
     */
    private val showDefaultTextData = MutableLiveData(false)

    val showDefaultText: LiveData<Boolean> get() = showDefaultTextData

    fun setShowDefaultText(show: Boolean) = update(showDefaultTextData, show)

    /** Whether the ride drawer is enabled (the drawer view model sets it; false until then). */
    private val drawerEnabledData = MutableLiveData(false)

    fun isDrawerEnabled(): LiveData<Boolean> = drawerEnabledData

    fun setDrawerEnabled(enabled: Boolean) = update(drawerEnabledData, enabled)

    private fun <T> update(data: MutableLiveData<T>, value: T) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    companion object {
        @JvmStatic
        val instance: RideDrawerRepository = RideDrawerRepository()
    }
}
