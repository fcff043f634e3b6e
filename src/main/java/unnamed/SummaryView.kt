package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevia.android.databinding.FutureOrPastRideTimeAndClassBinding
import com.veldevia.android.legacy.settings.FutureOrderReceivedStatusMedia
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.orderflow.activity.FutureOrPastRideActivityViewModel

/** The texts of the future or past ride screen's time and class card (SummaryView). */
object ClassViewUi {
    data class Data(
        val carModelName: String,
        val time: FutureOrPastRideActivityViewModel.TimeParams,
        val timezone: String,
        val statusOrderReceivedCopy: FutureOrderReceivedStatusMedia?,
        val flightOffsetCopy: String?,
        val isStatusOrderReceivedEnabled: Boolean,
        val orderId: String,
        val isPreAuthorized: Boolean,
        val flightTitleCopy: String?,
    )
}

/**
 * The future or past ride screen's time and class card: the pickup time (for an arrival flight
 * after the flight's title), the flight offset and the ride's time zone, and the "order received"
 * status with the order id when that status shows.
 */
class SummaryView(context: Context) : FrameLayout(context) {

    private val binding = FutureOrPastRideTimeAndClassBinding.inflate(LayoutInflater.from(context), this, true)

    fun setData(data: ClassViewUi.Data) {
        binding.title.text = if (data.time.addSpan && !data.flightTitleCopy.isNullOrEmpty()) {
            "${data.flightTitleCopy} ${data.time.source}"
        } else {
            data.time.source
        }
        binding.carImage.contentDescription = data.carModelName
        binding.subtitleOffset.setTextOrHide(data.flightOffsetCopy)
        binding.subtitleTimeZone.setTextOrHide(data.timezone)
        binding.globeImage.setVisibleOrGone(data.timezone.isNotEmpty())
        binding.orderStatusContainer.setVisibleOrGone(data.isStatusOrderReceivedEnabled)
        binding.orderStatusLayout.setVisibleOrGone(data.isStatusOrderReceivedEnabled)
        binding.orderStatusTitle.setTextOrHide(if (data.isStatusOrderReceivedEnabled) data.statusOrderReceivedCopy?.title else null)
        binding.orderStatusOrderId.setTextOrHide(if (data.isStatusOrderReceivedEnabled) data.orderId else null)
    }
}
