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
import com.veldevia.android.redesign.extentions.setDebouncedClickListener
import com.veldevia.android.redesign.extentions.setPlainTextWithVisibility
import com.veldevia.android.redesign.extentions.setTextWithClickableSpan
import com.veldevia.android.redesign.extentions.setTextWithVisibility
import gett.drawer_sheet.DrawerSheetHost
import gett.drawer_sheet.DrawerSheetView
import gett.drawer_sheet.PopUpData
import unnamed.Analytics
import unnamed.CancellationReasonsPopUpData
import unnamed.dpToPx

/**
 * Bottom drawer sheet listing cancellation reasons, built from a CancellationReasonsPopUpData
 * passed to setupPopupData.
 */
open class CancellationReasonsDrawerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheetHost? = null,
) : DrawerSheetView(context, attrs, defStyleAttr, host) {

    open var popupData: PopUpData? = null

    override fun isSwipeEnabled() = true

    override fun setupPopupData(data: PopUpData?) {
        // Inflated before the null check, so a null data still leaves the bare layout attached to
        // this view.
        LayoutInflater.from(context).inflate(R.layout.cancellation_reasons_drawer_sheet_layout, this)
        this.popupData = data

        if (data == null) return

        val context = context
        // Any non-null data must be a CancellationReasonsPopUpData; any other type throws here.
        val cancellationReasonsPopUpData = data as CancellationReasonsPopUpData

        findViewById<TextView>(R.id.title).apply {
            setTextWithVisibility(
                text = cancellationReasonsPopUpData.title,
                textColorResId = cancellationReasonsPopUpData.titleColorResId,
            )
        }
        findViewById<TextView>(R.id.cancellation_fee_subtitle_text).apply {
            setTextWithVisibility(
                text = cancellationReasonsPopUpData.subtitle,
                textColorResId = cancellationReasonsPopUpData.subtitleColorResId,
            )
        }
        findViewById<TextView>(R.id.cancellation_reason_text).apply {
            setPlainTextWithVisibility(
                text = cancellationReasonsPopUpData.reasonText,
            )
        }
        // With null or empty policy text, the policy view keeps whatever text the layout gives it.
        if (!cancellationReasonsPopUpData.policyText.isNullOrEmpty())
            findViewById<TextView>(R.id.policy_text).apply {
                setTextWithClickableSpan(
                    text = cancellationReasonsPopUpData.policyText,
                    spannable = cancellationReasonsPopUpData.policySpannable,
                )
            }
        // The click listener is attached even when there is no policy text; a null
        // policyClickListener makes the click do nothing.
        findViewById<TextView>(R.id.policy_text).apply {
            setDebouncedClickListener {
                cancellationReasonsPopUpData.policyClickListener?.onClick(it)
            }
        }
        // Falls back to the default reason ids in random order
        val reasonsList = cancellationReasonsPopUpData.reasons
            .takeIf { !it.isNullOrEmpty() } ?: run {
                val emptyList = arrayListOf(
                    3,
                    4,
                    0,
                    2
                )
                emptyList.shuffle()
                emptyList
        }
        findViewById<RecyclerView>(R.id.reasons_recycler).apply {
            // Dividers are inset by 16 dp, converted to pixels for this device's density.
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    RecyclerView.VERTICAL, true,
                    16.dpToPx(),
                    R.drawable.recycler_divider
                )
            )
            adapter = CancellationReasonsAdapter(context, reasonsList, cancellationReasonsPopUpData.reasonClickListener)
        }
        // Submit and touch events from the drawer are routed to this listener, which keeps the
        // same data given above.
        setOnDrawerActionHappenListener(
            DrawerSheetListener(data)
        )
    }

    class DrawerSheetListener(private val popupData: CancellationReasonsPopUpData) : DrawerSheetHost.DrawerSheetCallback {

        override fun onSubmit() {
            Analytics.getInstance().trackCancellationReasonsSubmit(popupData.analyticsSource, popupData.analyticsData)
        }

        override fun onTouch(event: MotionEvent) {
            // Every touch on the drawer is forwarded unfiltered to the handler from the data.
            popupData.touchEventHandler.invoke(event)
        }
    }
}
