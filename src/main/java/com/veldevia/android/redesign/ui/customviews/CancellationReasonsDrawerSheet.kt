/*
 * Shows a drawer sheet where the user picks a cancellation reason. setupPopupData inflates the
 * layout into this view and stores the data. When the data is non-null, it casts the data to
 * CancellationReasonsPopUpData and fills the title, subtitle, reason and policy texts and a list
 * of reasons. Taps on reasons go to the data's reasonClickListener through
 * CancellationReasonsAdapter. Host submit and touch events reach DrawerSheetListener, which sends
 * them to analytics and to the data's touch handler.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.legacy.helpers.DividerItemDecoration
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextColorResource
import com.veldevia.android.redesign.extentions.setTextOrGone
import gett.drawer_sheet.DrawerSheet as DrawerSheetHost
import gett.drawer_sheet.DrawerSheetView
import gett.drawer_sheet.PopUpData
import unnamed.Analytics
import unnamed.CancellationReasonsPopUpData
import unnamed.dp

open class CancellationReasonsDrawerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheetHost? = null,
) : DrawerSheetView(context, attrs, defStyleAttr, host) {

    /**
     * Assigned before the null check in setupPopupData, so it holds null when the sheet was set up
     * without data.
     */
    open var popupData: PopUpData? = null

    /**
     * Always returns true; it is not an override, so the host only sees it if something calls it
     * directly.
     */
    fun isSwipeEnabled() = true

    /**
     * Reports every back press as handled, as the tree's other drawer sheets do.
     */
    override fun handleBackPress(): Boolean = true

    /**
     * The layout is inflated into this view on every call, even when data is null, so a null setup
     * still leaves the empty layout attached.
     */
    override fun setupPopupData(data: PopUpData?) {
        LayoutInflater.from(context).inflate(R.layout.cancellation_reasons_drawer_sheet_layout, this)
        this.popupData = data

        if (data == null) return

        val context = context
        // Unchecked cast: any other PopUpData subtype throws ClassCastException here.
        val cancellationReasonsPopUpData = data as CancellationReasonsPopUpData

        requireViewById<TextView>(R.id.title).apply {
            // The text, else the text resource; hidden when neither is set.
            setTextOrGone(
                cancellationReasonsPopUpData.title,
                cancellationReasonsPopUpData.titleRes,
            )
            setTextColorResource(cancellationReasonsPopUpData.titleColorResId)
        }
        requireViewById<TextView>(R.id.cancellation_fee_subtitle_text).apply {
            setTextOrGone(
                cancellationReasonsPopUpData.subtitle,
                cancellationReasonsPopUpData.subtitleRes,
            )
            setTextColorResource(cancellationReasonsPopUpData.subtitleColorResId)
        }
        // Only a direct text is passed, with no resource fallback.
        requireViewById<TextView>(R.id.cancellation_reason_text).apply {
            setTextOrGone(
                cancellationReasonsPopUpData.reasonText,
            )
        }
        // When policyText is null or empty, the view keeps whatever text the layout gives it and
        // the styled form is ignored.
        if (!cancellationReasonsPopUpData.policyText.isNullOrEmpty())
            requireViewById<TextView>(R.id.policy_text).apply {
                // The styled form when there is one, else the plain text; the whole view takes the
                // click below.
                text = cancellationReasonsPopUpData.policySpannable
                    ?: cancellationReasonsPopUpData.policyText
            }
        // The click is wired whatever the policy text, and the clicked view is passed on; with no
        // policyClickListener the click does nothing.
        requireViewById<TextView>(R.id.policy_text).apply {
            setOnSingleClickListener {
                cancellationReasonsPopUpData.policyClickListener?.onClick(it)
            }
        }
        // Falls back to the default reason ids in random order
        val reasonsList = cancellationReasonsPopUpData.reasons
            .takeIf { !it.isNullOrEmpty() } ?: run {
                // A fresh ArrayList is built on every setup, so shuffle only reorders this local
                // list and each setup can get a different order.
                val emptyList = arrayListOf(
                    3,
                    4,
                    0,
                    2
                )
                emptyList.shuffle()
                emptyList
        }
        requireViewById<RecyclerView>(R.id.reasons_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            // Adds a vertical divider drawn from recycler_divider, with 16.dp() passed along with
            // it.
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    RecyclerView.VERTICAL,
                    16.dp(),
                    R.drawable.recycler_divider
                )
            )
            // The adapter gets the final list, whether supplied or fallback, and the data's
            // reasonClickListener for item taps.
            adapter = CancellationReasonsAdapter(context, reasonsList, cancellationReasonsPopUpData.reasonClickListener)
        }
        // Binds the host callbacks to this data, replacing any listener set by an earlier setup.
        setOnDrawerActionHappenListener(
            DrawerSheetListener(data)
        )
    }

    /**
     * Keeps the data the sheet was set up with, so callbacks use that data and not whatever
     * popupData holds later.
     */
    class DrawerSheetListener(private val popupData: CancellationReasonsPopUpData) : DrawerSheetHost.DrawerSheetCallback {

        override fun onSubmit() {
            // Every submit reports the data's analyticsSource and analyticsData through the
            // Analytics singleton.
            Analytics.getInstance().trackCancellationReasonsSubmit(popupData.analyticsSource, popupData.analyticsData)
        }

        override fun onTouch(event: MotionEvent) {
            // Every touch event is handed to the data's handler unchanged.
            popupData.touchEventHandler.invoke(event)
        }
    }
}
