package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevia.android.databinding.FutureOrPastRideFlightBinding
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setVisibleOrGone

/** The texts of the future or past ride screen's flight card (PolicyView). */
object FlightViewUi {
    data class Data(
        val flightTitle: String?,
        val flightValue: String?,
        val landing: String?,
        val flightTime: String?,
        val passengerTitle: String?,
        val passengerName: String?,
    )
}

/**
 * The future or past ride screen's flight card: the flight (title and number, landing and flight
 * times) and the meet and greet passenger; each group shows only with its texts.
 */
class PolicyView(context: Context) : FrameLayout(context) {

    private val binding = FutureOrPastRideFlightBinding.inflate(LayoutInflater.from(context), this, true)

    fun setData(data: FlightViewUi.Data) {
        binding.flightGroup.setVisibleOrGone(data.flightTitle != null)
        binding.flightNumberTitle.setTextOrHide(data.flightTitle)
        binding.flightNumberSubtitle.setTextOrHide(data.flightValue)
        binding.flightLandingSubtitle.setTextOrHide(data.landing)
        binding.flightStatusSubtitle.setTextOrHide(data.flightTime)
        binding.meetAndGreetGroup.setVisibleOrGone(data.passengerTitle != null)
        binding.meetAndGreetTitle.setTextOrHide(data.passengerTitle)
        binding.meetAndGreetSubtitle.setTextOrHide(data.passengerName)
    }
}
