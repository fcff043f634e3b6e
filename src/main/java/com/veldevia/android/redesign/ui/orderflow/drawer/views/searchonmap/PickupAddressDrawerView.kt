/*
 * Drives a pickup-address panel inside a drawer that shows up to two suggested addresses and a
 * confirm button, using state pushed by PickupAddressDrawerViewModel. The view model's LiveData
 * streams feed in suggestion lists, loading states, texts and show/hide signals for the second
 * row. The view turns these into row texts, pulsing loading placeholders, animated row heights and
 * the drawer's peek height, and sends taps back through the view model's subjects. Observers for
 * most streams are added in onAttachedToDrawer and removed in onDetachedFromDrawer, while the
 * dismiss stream is observed once from init. The second row's layout height also serves as the
 * record of whether that row is shown.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.PickupAddressDrawerLayoutBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.extentions.animateLoading
import com.veldevia.android.redesign.extentions.setDrawableResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger
import kotlin.reflect.KClass

/**
 * Every observer casts the context to LifecycleOwner, so the view must be created with such a
 * context, or the casts throw ClassCastException.
 */
class PickupAddressDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDrawerView<PickupAddressDrawerViewModel>(context,  attrs, defStyleAttr) {

    private val binding: PickupAddressDrawerLayoutBinding = PickupAddressDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Full peek height with both rows shown; the one-row peek height is this minus
     * secondRowHeight.
     */
    private val pickupViewHeight = resources.getDimension(R.dimen.pickup_view_height).toInt()
    /**
     * Expanded height of the second suggestion; the row is collapsed by setting its layout height
     * to 0.
     */
    private val secondRowHeight = resources.getDimension(R.dimen.pickup_raw_height).toInt()
    /**
     * Kept so that each loading call can cancel the previous pulse before starting another.
     */
    private var firstRowAnimator: ObjectAnimator? = null
    private var secondRowAnimator: ObjectAnimator? = null
    /**
     * Latest requested confirm state, read by the delayed block in setConfirmButtonEnabled so that
     * a later disable overrides a pending enable.
     */
    private var confirmEnabled: Boolean = false

    override val viewModelClass: KClass<PickupAddressDrawerViewModel>
        get() = PickupAddressDrawerViewModel::class

    init {
        Logger.log("init")
        // The view starts hidden and is shown on attach; the peek height starts at the two-row
        // value.
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = pickupViewHeight
        setVisible(false)
        setFirstRowResizeable(context)

        // Sets the second row's height at once, without animation: true gives secondRowHeight and
        // false gives 0, and the peek height follows.
        viewModel.dismissLiveData.observe((context as LifecycleOwner), { showSecondRow ->
            showSecondRow?.let {
                Logger.log("addOrRemoveSecondRow $it")
                val layoutParams: ViewGroup.LayoutParams = binding.secondSuggestion.layoutParams
                layoutParams.height = if (it) secondRowHeight else 0
                binding.secondSuggestion.layoutParams = layoutParams
                updatePeekHeight(it)
            }
        })
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        setVisible(true)

        // A first-row tap sends an event that carries no data.
        binding.firstSuggestion.setOnClickListener {
            viewModel.primaryClicks.onNext(Any())
        }

        // The second row sends the item that setSecondSuggestion stored in its tag; a tap is
        // ignored if the tag holds no SuggestedItemDetails.
        binding.secondSuggestion.setOnClickListener {
            val itemDetails = it.tag
            if (itemDetails is SuggestedItemDetails) {
                Logger.log("onSecondSuggestionClicked")
                viewModel.suggestionSelectedSubject.onNext(itemDetails)
            }
        }

        binding.confirmAddressDrawerLayout.confirmButton.setOnClickListener {
            Logger.log("onConfirmAddressClicked")
            viewModel.secondaryClicks.onNext(Any())
        }

        viewModel.suggestedListLiveData.observe(context as LifecycleOwner, {
            it?.let { event ->
                val animateToggled = event.animateToggleable
                val rowsLoadingState = event.rowsLoadingState

                // A FirstRow state puts the first row into loading and clears the second row's
                // loading. With isInit set, the first row shows the pulsing searching text instead
                // of dimming its content.
                if (rowsLoadingState is PickupAddressDrawerViewModel.RowsLoadingState.FirstRow) {
                    Logger.log("rowsLoadingState RowsLoadingState.FirstRow ${rowsLoadingState.isInit}")
                    setFirstRowLoadingState(true, rowsLoadingState.isInit)
                    setSecondRowLoadingState(false)
                }

                val suggestedList = event.suggestedList
                // Any list without a usable first item disables confirm: a null list, an empty
                // list, or a null item at index 0. A second item is applied only when the list has
                // at least two entries and that item is non-null; otherwise the second row keeps
                // what it had.
                if (suggestedList != null) {
                    Logger.log( "suggestedList ${suggestedList.size}")
                    if (suggestedList.isNotEmpty()) {

                        // first row is exist
                        val firstRow = suggestedList[0]
                        if (firstRow != null) {
                            // zero item is exist
                            Logger.log( "setFirstSuggestion")
                            setFirstSuggestion(firstRow)
                        } else {
                            setConfirmButtonEnabled(false)
                        }

                        // second row is exist
                        if (suggestedList.size > 1) {
                            val secondRaw = suggestedList[1]
                            if (secondRaw != null) {
                                Logger.log( "setSecondSuggestion ${secondRaw.firstRow} ${secondRaw.secondRow}")
                                setSecondSuggestion(secondRaw, animateToggled)
                            }

                        }

                    } else { // list is empty
                        setConfirmButtonEnabled(false)
                    }

                } else { // list is null
                    setConfirmButtonEnabled(false)
                }

            }
        })

        // true collapses the second row and false expands it, each through the height animation.
        viewModel.showLiveData.observe(context as LifecycleOwner, { animate ->
            animate?.let { hideState ->
                Logger.log("hideSecondRowState")
                animateSecondRowHeight(hideState)
            }
        })

        // Both rows share one searching text, and the three query fields are copied from the event
        // into the view model.
        viewModel.eventLiveData.observe(context as LifecycleOwner, { event ->
            event?.let {
                Logger.log("texts $event")
                binding.textTitle.text = it.title
                viewModel.currentQuery = it.currentQuery
                viewModel.pendingQuery = it.pendingQuery
                viewModel.previousQuery = it.previousQuery
                binding.firstSuggestionSearchingText.text = it.searchingText
                binding.secondSuggestionSearchingText.text = it.searchingText
                binding.confirmAddressDrawerLayout.confirmButton.text = it.confirmButtonText
            }
        })

        viewModel.addressTextLiveData.observe(context as LifecycleOwner, { addressText ->
            addressText?.let {
                Logger.log("noGpsState")
                showNoGpsState(it)
            }
        })

    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // Hiding waits 200 ms, but the observers are removed at once, so no updates arrive during
        // that delay.
        postDelayed({
                    setVisible(false)
        }, 200)

        // Removing these observers on detach keeps a later onAttachedToDrawer from stacking a
        // second observer on each stream.
        viewModel.suggestedListLiveData.removeObservers(context as LifecycleOwner)
        viewModel.showLiveData.removeObservers(context as LifecycleOwner)
        viewModel.eventLiveData.removeObservers(context as LifecycleOwner)
        viewModel.addressTextLiveData.removeObservers(context as LifecycleOwner)

    }

    /**
     * Makes the first suggestion's text shrink to fit, between the text size of body2 and that of
     * body_primary_left.
     */
    private fun setFirstRowResizeable(context: Context) {
        Logger.log("setFirstRowResizeable")

        // min size and max size
        val attrs = intArrayOf(android.R.attr.textSize) //Array of the desired attributes
        val primaryStyle = R.style.body_primary_left
        val typedArrayPrimary = context.obtainStyledAttributes(primaryStyle, attrs)
        // The text size is read as a string and cut to whole sp: a value such as "16.0sp" becomes
        // 16.0 and then 16.
        val primaryTextSize = typedArrayPrimary.getString(0)?.replace("sp", "")?.toDouble()?.toInt()
        typedArrayPrimary.recycle()
        val secondaryStyle = R.style.body2
        val typedArraySecondary = context.obtainStyledAttributes(secondaryStyle, attrs)
        val secondaryTextSize = typedArraySecondary.getString(0)?.replace("sp", "")?.toDouble()?.toInt()
        typedArraySecondary.recycle()
        val autoSizeStepGranularity = 1
        // The auto-size calls need API 26. If either size can't be read, only default uniform
        // auto-sizing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.firstSuggestionAnimatableRows.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            if (secondaryTextSize != null && primaryTextSize != null) {
                binding.firstSuggestionAnimatableRows.setAutoSizeTextTypeUniform(secondaryTextSize, primaryTextSize, autoSizeStepGranularity, TypedValue.COMPLEX_UNIT_SP)
            }
        }
    }

    /**
     * Picks one of three looks for the first row: an error message when geocoding failed, the
     * unsupported-area message when the item has an empty name, or the item's own texts. The tag
     * is set first in every case.
     */
    private fun setFirstSuggestion(suggestedItemDetails: SuggestedItemDetails) {
        Logger.log("setFirstSuggestion")
        binding.firstSuggestion.tag = suggestedItemDetails

        if (suggestedItemDetails.geocode.hasError()) {
                // Both whens are used as values with no else branch, so these two branches cover
                // every error type.
                val title = when (suggestedItemDetails.geocode.errorType) {
                    Geocode.GeoErrorType.SERVERS_SIDE_ERROR -> {
                        resources.getString(R.string.location_not_found_issue)
                    }
                    Geocode.GeoErrorType.NETWORK_ERROR -> {
                        resources.getString(R.string.location_not_found_network_issue_title)
                    }
                }
                val subtitle = when (suggestedItemDetails.geocode.errorType) {
                    Geocode.GeoErrorType.SERVERS_SIDE_ERROR -> {
                        resources.getString(R.string.location_not_found_issue_subtitle)
                    }
                    Geocode.GeoErrorType.NETWORK_ERROR -> {
                        resources.getString(R.string.location_not_found_network_issue_subtitle)
                    }
                }
            setLocationIssuesFirstRow(title, subtitle)

        } else if (suggestedItemDetails.hasEmptyName) {
            setUnSupportedAreaFirstRow()

        } else { // normal case
            setStandardFirstRow(suggestedItemDetails)
        }

    }

    private fun setStandardFirstRow(suggestedItemDetails: SuggestedItemDetails) {
        Logger.log("setStandardFirstRow")
        // Texts, icon and confirm state change together in one posted block, which runs after
        // pending layout work. This is the one place in the class that enables confirm.
        binding.firstSuggestionAnimatableRows.post {
            binding.firstSuggestionAnimatableRows.setTextsAndColor(suggestedItemDetails.firstRow, suggestedItemDetails.secondRow, ContextCompat.getColor(context, suggestedItemDetails.getSecondRowColor()))
            binding.editAddressImageView.setDrawableResource(R.drawable.pencil_edit_button)
            setConfirmButtonEnabled(true)
        }
    }

    /**
     * With no message, the first row shows the fixed two-line text; with one, it shows only that
     * message above an empty second line. Confirm is disabled either way.
     */
    private fun setUnSupportedAreaFirstRow( specialMessage: String? = null ) {
        Logger.log("setUnSupportedAreaFirstRow")
        // in case of unsupported area the first row shows "Unable to find location"
        // with "Please enter an address manually" below it, or the given message alone
         binding.firstSuggestionAnimatableRows.post {
            if (specialMessage == null) {
                binding.firstSuggestionAnimatableRows.setTextsAndColor(context.getString(R.string.unable_to_find_location), "Please enter an address manually", ContextCompat.getColor(context, R.color.gray70))
            } else {
                binding.firstSuggestionAnimatableRows.setTextsAndColor(specialMessage, "", ContextCompat.getColor(context, R.color.gray70))
            }
            binding.editAddressImageView.setDrawableResource(R.drawable.ic_magnifying_glass_unsupported_area)
            setConfirmButtonEnabled(false)
        }
    }

    /**
     * isNoLocations chooses between two loading looks: the searching overlay, whose text pulses in
     * alpha from 0.5 to 0.15 and back every 1200 ms without end, or the row content dimmed by
     * animateLoading. In both cases the row stops taking taps while loading, and any running pulse
     * is cancelled first.
     */
    fun setFirstRowLoadingState(isLoading: Boolean, isNoLocations: Boolean = false) {
        Logger.log("setFirstRowLoadingState isNoLocations - $isNoLocations isLoading - $isLoading")
        firstRowAnimator?.cancel()
        if (isNoLocations) {

            // The animator is built inside the post, so firstRowAnimator is replaced only when the
            // queued block runs.
            binding.firstSuggestionSearching.post {
                binding.firstSuggestionSearching.setVisible( true)

                firstRowAnimator =
                        ObjectAnimator.ofFloat(
                                binding.firstSuggestionSearchingText,
                                View.ALPHA,
                                0.5f,
                                0.15f
                        )
                firstRowAnimator?.repeatCount = Animation.INFINITE
                firstRowAnimator?.repeatMode = ValueAnimator.REVERSE
                firstRowAnimator?.duration = 1200
                firstRowAnimator?.start()


            }

        } else {
            binding.firstSuggestionSearching.setVisible(false)
            binding.firstSuggestionAnimatableRows.animateLoading(isLoading)
            binding.editAddressImageView.animateLoading(isLoading, 0.25f,1f)
        }
        binding.firstSuggestion.isClickable = !isLoading
    }

    /**
     * A new pulse animator is built on every call and is then either started or ended. The
     * searching overlay shows, and the row stops taking taps, only while loading.
     */
    private fun setSecondRowLoadingState(isLoading: Boolean) {
        Logger.log("setSecondRowLoadingState isLoading - $isLoading")

        secondRowAnimator?.cancel()
        secondRowAnimator =
                ObjectAnimator.ofFloat(
                        binding.secondSuggestionSearchingText,
                        View.ALPHA,
                        0.5f,
                        0.15f
                )
        secondRowAnimator?.repeatCount = Animation.INFINITE
        secondRowAnimator?.repeatMode = ValueAnimator.REVERSE
        secondRowAnimator?.duration = 1200
        if (isLoading) {
            secondRowAnimator?.start()
        } else {
            secondRowAnimator?.end()
        }

        binding.secondSuggestionSearching.setVisible(isLoading)
        binding.secondSuggestion.isClickable = !isLoading
    }

    fun setLocationIssuesFirstRow(title: String, subtitle: String) {
        Logger.log("setLocationIssuesFirstRow")
        // The loading state is cleared at once, while the texts and the confirm disable wait for
        // the posted block.
        binding.firstSuggestionAnimatableRows.post {
            binding.firstSuggestionAnimatableRows.setTextsAndColor(title, subtitle, ContextCompat.getColor(context, R.color.gray_polyline))
            setConfirmButtonEnabled(false)
        }
        setFirstRowLoadingState(false, false)
    }

    /**
     * Set second suggestion if list contains 2 or more elements
     * @param suggestedItemDetails - data from SuggestionList.
     * @param animateToggleable - if true we animate the tags.
     */
    fun setSecondSuggestion(suggestedItemDetails: SuggestedItemDetails, animateToggleable: Boolean) {
        Logger.log("setSecondSuggestion")
        // The tag is what the second row's click listener sends to the view model; filling the row
        // also ends its loading state.
        binding.secondSuggestion.tag = suggestedItemDetails
        binding.secondSuggestionFirstRow.setTextWithTransition(suggestedItemDetails.firstRow, animateToggleable)
        binding.secondSuggestionSecondRow.setTextAndColor(suggestedItemDetails.secondRow, ContextCompat.getColor(context, suggestedItemDetails.getSecondRowColor()), animateToggleable)
        setSecondRowLoadingState(false)
    }

    /**
     * Animate size of second rows.
     */
    fun animateSecondRowHeight(hide: Boolean) {
        Logger.log("animateSecondRowHeightSize $hide")
        // The row's current height serves as its shown/hidden state, so a request that matches
        // that state does nothing. A height part-way through an animation counts as shown.
        if(hide && binding.secondSuggestion.layoutParams.height == 0) {
            Logger.log("animateSecondRowHeightSize ignore is one raw already")
            return
        }

        if(!hide && binding.secondSuggestion.layoutParams.height > 0) {
            Logger.log("animateSecondRowHeightSize ignore is 2 raw already")
            return
        }


        // Changes the layout height on each frame over 200 ms, for example from secondRowHeight
        // down to 0 when hiding.
        val anim = if(hide) ValueAnimator.ofInt(secondRowHeight, 0) else ValueAnimator.ofInt(0 ,secondRowHeight)
        anim.addUpdateListener { valueAnimator ->
            val `val` = valueAnimator.animatedValue as Int
            val layoutParams: ViewGroup.LayoutParams = binding.secondSuggestion.layoutParams
            layoutParams.height = `val`
            binding.secondSuggestion.layoutParams = layoutParams
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }
            // The peek height changes only when the animation ends, so the drawer keeps the old
            // peek height during it; a finished hide also stops any second-row loading.
            override fun onAnimationEnd(animator: Animator) {
                Logger.log("animateSecondRowHeightSize doOnEnd")
                updatePeekHeight(!hide)
                if (hide) {
                    setSecondRowLoadingState(false)
                }
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}

        })
        anim.duration = 200

        val distanceBon = if (hide)
            binding.secondSuggestion.measuredHeight
        else
            binding.firstSuggestion.measuredHeight + binding.secondSuggestion.measuredHeight

        val yT = binding.secondSuggestion.layoutParams as ConstraintLayout.LayoutParams
        val curY = distanceBon + yT.topMargin
        anim.start()

    }

    /**
     * For example, with a pickupViewHeight of 300 px and a secondRowHeight of 80 px, the peek
     * height is 300 with two rows and 220 with one.
     */
    private fun updatePeekHeight(hasSecondRow: Boolean) {
        if (hasSecondRow) {
            heightOnPeekOverwrite = pickupViewHeight
        } else {
            heightOnPeekOverwrite = pickupViewHeight - secondRowHeight
        }

    }

    /**
     * Disabling takes effect at once and enabling after 300 ms. The delayed block reads
     * confirmEnabled when it runs, so an enable at 0 ms followed by a disable at 100 ms leaves the
     * button disabled.
     */
    fun setConfirmButtonEnabled(enabled: Boolean) {
        Logger.log("confirmButtonEnabled $enabled")
        confirmEnabled = enabled

        binding.confirmAddressDrawerLayout.apply {

            if (!enabled) {
                confirmButton.isEnabled = false
                confirmButton.isClickable = false
            } else {
                postDelayed({
                            confirmButton.isEnabled = confirmEnabled
                            confirmButton.isClickable = confirmEnabled
                }, 300)
            }
        }

    }

    /**
     * Shows the given text alone in the first row and fills the second row with an empty RECENT
     * item without animation, which also stops its loading. The second row then collapses after
     * 500 ms.
     */
    fun showNoGpsState(text: String) {
        Logger.log("noGpsState")
        setUnSupportedAreaFirstRow(text)
        // second title
        setSecondSuggestion(
                SuggestedItemDetails("", "", Geocode(), SuggestedItemDetails.SuggestedItemType.RECENT), false)
        postDelayed({ animateSecondRowHeight(true) }, 500)
    }

}
