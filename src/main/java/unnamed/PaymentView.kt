/*
 * Inflates a details-list layout into this frame and wires its list once at construction;
 * afterwards setData only hands new ride detail rows to the adapter.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.FutureOrPastRideListOfDetailsBinding
import com.veldevia.android.redesign.ui.orderflow.views.FutureOrPastRideListOfDetailsAdapter

/** The future or past ride screen's details list (note, ride type, class, payment, order id, company). */
class PaymentView(context: Context) : FrameLayout(context) {

    /**
     * Passing true attaches the inflated layout to this frame, so no separate addView is needed.
     */
    private val binding = FutureOrPastRideListOfDetailsBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = FutureOrPastRideListOfDetailsAdapter(context)

    init {
        binding.detailsList.layoutManager = LinearLayoutManager(context)
        binding.detailsList.adapter = adapter
    }

    fun setData(items: ArrayList<RideDetails.RideDetailItem>) {
        adapter.setItems(items)
    }
}
