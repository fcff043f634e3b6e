package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevia.android.databinding.FutureOrPastRideRouteBinding
import com.veldevia.android.redesign.extentions.setTextOrHide

/** The texts of the future or past ride screen's route card (RouteView). */
object RouteViewUi {
    data class Data(
        val address1: String?,
        val address2: String?,
        val addressHintResId: Int?,
        val airportName: String?,
    )
}

/**
 * The future or past ride screen's route card: the pickup (with the airport's name under it) and
 * the destination, or the hint when the ride has none.
 */
class RouteView(context: Context) : FrameLayout(context) {

    private val binding = FutureOrPastRideRouteBinding.inflate(LayoutInflater.from(context), this, true)

    fun setData(data: RouteViewUi.Data) {
        binding.originText.text = data.address1
        binding.originSubText.setTextOrHide(data.airportName)
        binding.destinationText.text = data.address2 ?: data.addressHintResId?.let { context.getString(it) }
    }
}
