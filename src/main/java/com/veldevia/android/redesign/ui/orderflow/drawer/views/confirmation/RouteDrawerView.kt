/*
 * Shows an order route's pickup and destination in a drawer, with optional note rows under each
 * address, an entrance row and spoken accessibility labels. On attach it observes three LiveData
 * on its view model (drawer visibility, a missing-fields flag and the route UI params); on detach
 * it clears the missing highlight and drops those observers. Every params emission goes through
 * bindRouteUi, which rewrites the labels, sets the mandatory flags and wires click listeners.
 * These listeners push events into view-model subjects or open AdditionalFieldsActivity. The
 * missing flags are shared state: markMissingMandatoryFields writes them and bindRouteUi reads
 * them, so a red highlight survives a rebind.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.redesign.extentions.trigger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.veldevia.android.R
// This drawer's own layout (the gett route drawer's route_drawer_layout holds only its RouteComponentView).
import com.veldevia.android.databinding.OrderflowRouteDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibility
import com.veldevia.android.redesign.extentions.setTextColorResource as setTextColorRes
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleResource as setTextStyle
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource as setTextStyleAndColor
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivity
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import kotlin.reflect.KClass
import unnamed.Analytics
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter

/**
 * Drawer view for the route step; the view model comes from BaseDrawerView as
 * RouteDrawerViewModel, and the layout is inflated straight into this view.
 */
class RouteDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RouteDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<RouteDrawerViewModel>
        get() = RouteDrawerViewModel::class

    /**
     * Reset to false at the start of each bindRouteUi and then set from the params'
     * pickupAdditionalMandatory or destinationAdditionalMandatory; markMissingMandatoryFields
     * recolours or shakes only the notes whose flag is true.
     */
    private var pickupMandatory = false
    private var destinationMandatory = false

    /**
     * Written together by markMissingMandatoryFields and read by bindRouteUi to choose red or blue
     * for a rebound note; bindRouteUi clears one of them when its note text is null.
     */
    private var pickupMissing = false
    private var destinationMissing = false

    /**
     * Inflated with attachToParent true, so the layout's views become children of this drawer at
     * construction time.
     */
    val binding: OrderflowRouteDrawerLayoutBinding =
        OrderflowRouteDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        heightOnPeekOverwrite = 0
    }

    /**
     * Each observer casts context to LifecycleOwner, so the view must be built with such a context
     * or the cast throws. The observers hand `this` to companion handlers, which ignore null
     * values.
     */
    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        viewModel.confirmationVisible.observe(context as LifecycleOwner, Observer {
            applyVisibility(this, it)
        })

        viewModel.destinationNoteVisible.observe(context as LifecycleOwner, Observer {
            onMarkMissingFields(this, it)
        })

        viewModel.uiParams.observe(context as LifecycleOwner, Observer {
            bindRouteUi(this, it)
        })
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // The highlight is cleared first: both missing flags go to false and the mandatory notes
        // turn blue30, so a reattached drawer does not start with stale red notes.
        markMissingMandatoryFields(false)

        // removeObservers(owner) drops every observer that owner has on each LiveData, not only
        // the ones this view added.
        viewModel.destinationNoteVisible.removeObservers(context as LifecycleOwner)
        viewModel.confirmationVisible.removeObservers(context as LifecycleOwner)
        viewModel.uiParams.removeObservers(context as LifecycleOwner)
    }

    // Highlights (and shakes) the mandatory notes while required fields are missing.
    fun markMissingMandatoryFields(isMissing: Boolean) {

        Logger.log("markMissingMandatoryFields " + isMissing + " isPickupMandatory " + pickupMandatory +  " isDestinationMandatory " + destinationMandatory)
        // Both flags follow the one argument, so pickup and destination are marked or cleared
        // together.
        pickupMissing = isMissing
        destinationMissing = isMissing
        // Only mandatory notes change. For example, with pickupMandatory true and
        // destinationMandatory false, passing true turns only the pickup note guid_c18 and shakes
        // it once. Passing false only recolours it blue30.
        if (isMissing) {
            if (pickupMandatory) {
                binding.lblPickupAdditional.setTextColor(ContextCompat.getColor(context, R.color.guid_c18))
                binding.lblPickupAdditional.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
            }
            if (destinationMandatory) {
                binding.lblDestinationAdditional.setTextColor(ContextCompat.getColor(context, R.color.guid_c18))
                binding.lblDestinationAdditional.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
            }
        } else {
            if (pickupMandatory) {
                binding.lblPickupAdditional.setTextColor(ContextCompat.getColor(context, R.color.blue30))
            }
            if (destinationMandatory) {
                binding.lblDestinationAdditional.setTextColor(ContextCompat.getColor(context, R.color.blue30))
            }
        }
    }

    /** The text of an accessibility string resource; 0 (no string) gives an empty text. */
    private fun getAccessibilityLabel(resId: Int): String = if (resId == 0) "" else context.getString(resId)

    /**
     * Handlers are kept as companion functions that take the drawer explicitly; the observers and
     * listeners in bindRouteUi pass the drawer in.
     */
    companion object {

        // Pushes SearchFocusTypes.PICKUP into the view model's searchFocusSubject through the
        // trigger extension.
        private fun onPickupFocusClick(drawer: RouteDrawerView, v: View) {
            drawer.viewModel.searchFocusSubject.trigger(SearchFocusTypes.PICKUP)
        }


        // A null emission is skipped, leaving the current highlight as it is.
        private fun onMarkMissingFields(drawer: RouteDrawerView, isMissingFields: Boolean?) {
            isMissingFields?.let {
                drawer.markMissingMandatoryFields(it)
            }
        }

        private fun onPickupEditClick(drawer: RouteDrawerView, v: View) {
            Logger.log("on" + "PickupEditClicked")
            drawer.viewModel.pickupEditSubject.trigger(false)
        }


        private fun onDestinationEditClick(drawer: RouteDrawerView, v: View) {
            Logger.log("on" + "DestinationEditClicked")
            drawer.viewModel.destinationEditSubject.trigger(false)
        }

        // Fires the same destinationEditSubject event as onDestinationEditClick. It becomes the
        // destination row's listener once a destination note exists.
        private fun onDestinationAdditionalClick(drawer: RouteDrawerView, v: View) {
            Logger.log("on" + "DestinationEditClicked")
            drawer.viewModel.destinationEditSubject.trigger(false)
        }

        // Null is ignored, so the drawer keeps its last visibility until a real Boolean arrives.
        private fun applyVisibility(drawer: RouteDrawerView, isVisible: Boolean?) {
            isVisible?.let {
                Logger.log("is" + "Visible $isVisible")
                drawer.setVisible(isVisible)
            }
        }

        // Rebinds the whole route UI from one params object, and ignores null params. The
        // mandatory flags are reset before anything else, so params without notes leave them
        // false.
        private fun bindRouteUi(drawerView: RouteDrawerView, routeUiParams: RouteDrawerViewModel.RouteUiParams?) {
            routeUiParams?.let {
                Logger.log("route" + "UiParams " + it)
                drawerView.pickupMandatory = false
                drawerView.destinationMandatory = false
                drawerView.binding.apply {
                    // A null address text keeps the label's previous text instead of clearing it.
                    routeUiParams.pickupText?.let { text -> lblPickup.text = text }
                    routeUiParams.destinationText?.let { text -> lblDestination.text = text }

                    // If either note text is null or empty, both address labels get two lines.
                    // Only when both notes have text do they drop to one line each. For example,
                    // pickup note "Gate 3" with a null destination note gives maxLines 2 for both.
                    if (routeUiParams.pickupAdditionalText.isNullOrEmpty() || routeUiParams.destinationAdditionalText.isNullOrEmpty()) {
                        lblPickup.maxLines = 2
                        lblDestination.maxLines = 2
                    } else {
                        lblPickup.maxLines = 1
                        lblDestination.maxLines = 1
                    }

                    // Runs after the plain assignment above, so a null or blank destination always
                    // ends up as the no_destination_entered string.
                    if (routeUiParams.destinationText.isNullOrBlank()) {
                        lblDestination.text = drawerView.context.getString(R.string.no_destination_entered)
                    }

                    // The entrance click listener is set whether or not the entrance row is shown.
                    entranceButtonContainer.setOnClickListener { v -> onPickupFocusClick(drawerView, v) }

                    // An empty entrance label hides the row. Otherwise the accessibility label
                    // comes from a resource id, where 0 gives an empty text.
                    if (routeUiParams.pickupEntranceLabelText.isNullOrEmpty()) {
                        entranceContainer.setVisible(false)
                    } else {
                        entranceContainer.setVisible(true)
                        entranceLabelText.setVisible(true)
                        entranceLabelText.text = routeUiParams.pickupEntranceLabelText
                        entranceButtonContainer.setAccessibility(
                            routeUiParams.pickupEntranceLabelText,
                            routeUiParams.pickupEntranceAccessibilityAction,
                            drawerView.getAccessibilityLabel(routeUiParams.pickupEntranceAccessibility)
                        );
                    }

                    // Handled apart from the label check above, so the value text is set even
                    // while its container is hidden.
                    entranceTextValue.setTextOrGone(routeUiParams.pickupEntranceValueText)

                    // beginDelayedTransition records routeContainer's current state, so the
                    // visibility and text changes made before the layout pass animate over 100 ms.
                    val set = ConstraintSet()
                    val transition = AutoTransition().apply { duration = 100 }
                    TransitionManager.beginDelayedTransition(routeContainer, transition)

                    set.clone(routeContainer)
                    lblPickupWrapper.setOnClickListener { v ->
                        onPickupEditClick(drawerView, v)
                    }
                    // The pickup note row appears only for non-null note text. Its style and
                    // colour resource depend on isMandatoryPickup: gray50 disabled for true,
                    // blue20 link for false. The setTextColor calls below then set the final
                    // colour.
                    if (routeUiParams.pickupAdditionalText != null) {
                        lblPickupAdditional.setTextStyle(if (routeUiParams.isMandatoryPickup) R.style.subhead_secondary_disabled_left else R.style.subhead_secondary_link_left)
                        lblPickupAdditional.setTextColorRes(if (routeUiParams.isMandatoryPickup) R.color.gray50 else R.color.blue20)
                        // pickupMandatory follows pickupAdditionalMandatory only, while the colour
                        // check below also accepts isMandatoryPickup.
                        drawerView.pickupMandatory =
                            routeUiParams.pickupAdditionalMandatory
                        lblPickupAdditionalWrapper.setVisible(true)
                        val isMissingFields = drawerView.pickupMissing
                        // Red when either pickup mandatory flag is set and pickupMissing is true.
                        // For example, isMandatoryPickup true, pickupAdditionalMandatory false and
                        // pickupMissing true gives guid_c18. Any other case gives blue30.
                        if ((routeUiParams.pickupAdditionalMandatory || routeUiParams.isMandatoryPickup) && isMissingFields) {
                            if (isMissingFields) {
                                drawerView.binding.lblPickupAdditional.setTextColor(
                                    ContextCompat.getColor(
                                        drawerView.context,
                                        R.color.guid_c18
                                    )
                                )
                            }
                        } else {
                            drawerView.binding.lblPickupAdditional.setTextColor(
                                ContextCompat.getColor(
                                    drawerView.context,
                                    R.color.blue30
                                )
                            )
                        }

                        lblPickupAdditional.text = routeUiParams.pickupAdditionalText
                        // The listener captures this bind's params and is replaced on each bind.
                        // With a note model it logs the analytics event and opens
                        // AdditionalFieldsActivity. Separately, when isMandatoryPickup is set it
                        // also fires pickupEditSubject, so one click can do both.
                        lblPickupAdditionalWrapper.setOnClickListener(object : OnClickListenerAdapter() {
                            override fun onViewClicked(v: View) {
                                Logger.log("onPickupAddressClicked")
                                routeUiParams.pickupNoteDataModel?.let {
                                    drawerView.run {
                                        Logger.log(" activity " + "open from dest note")
                                        Analytics.getInstance().logEvent("address_details", "pickup_address_details", routeUiParams.pickupAdditionalMandatory, false, null, null)
                                        AdditionalFieldsActivity.start(
                                            context,
                                            it
                                        )
                                    }
                                }

                                if (routeUiParams.isMandatoryPickup) {
                                    Logger.log("onPickup" + "EditClicked")
                                    drawerView.viewModel.pickupEditSubject.trigger(false)
                                }
                            }
                        })
                    } else {
                        // With no pickup note, the pickup missing flag is dropped until
                        // markMissingMandatoryFields sets it again.
                        drawerView.pickupMissing = false
                        lblPickupAdditionalWrapper.setVisible(false)
                    }

                    set.applyTo(routeContainer)

                    // Plain edit handler for the destination row. When a destination note exists
                    // it is replaced further down by a handler that fires the same event.
                    lblDestinationWrapper.setOnClickListener {
                        onDestinationEditClick(drawerView, it)
                    }
                    if (routeUiParams.destinationAdditionalText != null) {
                        drawerView.destinationMandatory =
                            routeUiParams.destinationAdditionalMandatory

                        lblDestinationAdditionalWrapper.setVisible(true)
                        val isMissingFields = drawerView.destinationMissing
                        // Unlike pickup, only destinationAdditionalMandatory counts here, so the
                        // note is red only when that flag and destinationMissing are both true.
                        if (routeUiParams.destinationAdditionalMandatory && isMissingFields) {
                            if (isMissingFields)
                                drawerView.binding.lblDestinationAdditional.setTextColor(
                                    ContextCompat.getColor(
                                        drawerView.context,
                                        R.color.guid_c18
                                    )
                                )
                        } else
                            drawerView.binding.lblDestinationAdditional.setTextColor(
                                ContextCompat.getColor(
                                    drawerView.context,
                                    R.color.blue30
                                )
                            )

                        lblDestinationAdditional.text = routeUiParams.destinationAdditionalText

                        lblDestinationWrapper.setOnClickListener { v ->
                            onDestinationAdditionalClick(
                                drawerView,
                                v
                            )
                        }

                        // Only opens AdditionalFieldsActivity, and only when a destination note
                        // model exists. No edit event is fired here.
                        lblDestinationAdditionalWrapper.setOnClickListener(object : OnClickListenerAdapter() {
                            override fun onViewClicked(v: View) {
                                Logger.log("onDestinationAddressClicked")
                                routeUiParams.destinationNoteDataModel?.let {
                                    drawerView.run {
                                        Logger.log(" activity " + "open from pickup note")
                                        Analytics.getInstance().logEvent("address_details", "destination_address_details", routeUiParams.destinationAdditionalMandatory, false, null, null)
                                        AdditionalFieldsActivity.start(
                                            context,
                                            it
                                        )
                                    }
                                }
                            }
                        })

                    } else {
                        drawerView.destinationMissing = false
                        lblDestinationAdditionalWrapper.setVisible(false)
                    }
                    // Runs after the note branch and overrides the destination styling. When
                    // isDestinationRequired is set, the note row is shown even if
                    // destinationAdditionalText is null, which shows empty text, and it is made
                    // gray and non-clickable.
                    if (routeUiParams.isNonDestination) {
                        lblDestination.setTextStyleAndColor(R.style.body_secondary_left, R.color.gray40)
                        if (routeUiParams.isDestinationRequired) {
                            lblDestinationAdditionalWrapper.setVisible(true)
                            lblDestinationAdditional.text = routeUiParams.destinationAdditionalText
                            lblDestinationAdditionalWrapper.isClickable = false
                            lblDestinationAdditional.setTextStyleAndColor(
                                R.style.subhead_secondary_3_enabled_left,
                                R.color.gray40
                            )
                        } else {
                            // Makes the note row clickable again and restores link styling; its
                            // visibility stays as the note branch left it.
                            lblDestinationAdditionalWrapper.isClickable = true
                            lblDestinationAdditional.setTextStyleAndColor(R.style.subhead_secondary_link_left, R.color.blue20)
                        }
                    } else {
                        lblDestination.setTextStyleAndColor(R.style.body_primary_left, R.color.gray10)
                    }

                    // Built after all text changes above, so the spoken text holds the final
                    // address, including the no_destination_entered fallback, between the pickup
                    // prefix and the button word.
                    lblPickupWrapper.setAccessibility(
                        drawerView.context.getString(R.string.redesign_accessibility_route_pickup_address) + " " + lblPickup.text
                            .toString() + " " + drawerView.context.getString(R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        drawerView.context.getString(R.string.redesign_accessibility_route_edit_pickup)
                    )

                    lblDestinationWrapper.setAccessibility(
                        drawerView.context.getString(R.string.redesign_accessibility_route_destination_address) + " " + lblDestination.text
                            .toString() + " " + drawerView.context.getString(R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        drawerView.context.getString(R.string.redesign_accessibility_route_edit_destination)
                    )

                    // Note rows get their descriptions from whatever text each note label holds
                    // now, even when the row is hidden.
                    lblPickupAdditionalWrapper.setAccessibility(
                        lblPickupAdditional.text.toString() + " " + drawerView.context.getString(R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        drawerView.context.getString(R.string.redesign_accessibility_route_edit_pickup_required)
                    )

                    lblDestinationAdditionalWrapper.setAccessibility(
                        lblDestinationAdditional.text.toString() + " " + drawerView.context.getString(R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        drawerView.context.getString(R.string.redesign_accessibility_route_edit_destination_required)
                    )
                }

            }
        }
    }
}
