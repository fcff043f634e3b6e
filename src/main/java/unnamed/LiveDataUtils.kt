package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.map as mapLive
import com.veldevia.android.legacy.livedata.combineLatest

/** The LiveData operators of the legacy ride drawer views as static helpers (see LiveDataOperators). */
object LiveDataUtils {

    @JvmStatic
    fun <T, R> map(source: LiveData<T>, transform: (T) -> R): LiveData<R> = source.mapLive(transform)

    /** The latest values of both sources, once both hold one. */
    @JvmStatic
    fun <T, N> combine(first: LiveData<T>, second: LiveData<N>): LiveData<Pair<T, N>> = first.combineLatest(second)
}
