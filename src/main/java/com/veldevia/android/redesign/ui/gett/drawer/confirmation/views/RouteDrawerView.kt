/*
 * Shows the trip route (pickup, destination, stops and contacts) inside a drawer and drives it
 * from RouteDrawerViewModel's LiveData events. Opening the drawer subscribes to four event
 * streams, with the hosting context cast to LifecycleOwner. Closing the drawer removes those same
 * four, so the two calls must stay paired. Each Active route mode rebinds every route field,
 * taking subtitle colours and click handlers from RouteUiParams through the two colour helpers.
 * User clicks either push events back into the view model or start other activities directly.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.veldevia.android.R
import com.veldevia.android.databinding.RouteDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactActivity
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel.RouteUiMode
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel.RouteUiParams
import kotlin.reflect.KClass
import unnamed.AnalyticsTracker
import unnamed.AccessibilityParams as ContactTitle
import unnamed.Logger

class RouteDrawerView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : BaseDrawerView<RouteDrawerViewModel>(context, attrs, defStyleAttr) {

  override val viewModelClass: KClass<RouteDrawerViewModel>
        get() = RouteDrawerViewModel::class

  /**
   * Inflating with attachToParent set to true adds the layout's views as children of this drawer,
   * so no separate addView call is needed.
   */
  private val binding = RouteDrawerLayoutBinding.inflate(
    LayoutInflater.from(context),
    this,
    true,
  )

  init {
    Logger.debug("init")
    heightOnPeekOverwrite = 0
    // The drawer starts hidden and only becomes visible when an Active route mode arrives.
    setVisibleOrGone(false)
  }

  override fun onOpenDrawer() {
    Logger.debug("onAttachedToDrawer")
    binding.routeView.setSupportRtl(false)

    // The context must be a LifecycleOwner, or this cast throws. Each observer here and below
    // lives until onCloseDrawer removes it.
    viewModel.routeAnimationEvent.observe((context as LifecycleOwner)) { animate ->
      binding.routeView.animateAddresses(
        when (animate.pickupState) {
          // PeekState maps to the boolean that animateAddresses takes: Expanded becomes true and
          // Collapsed becomes false, separately for pickup and destination.
          PeekState.Expanded -> true
          PeekState.Collapsed -> false
        },
        when (animate.destinationState) {
          PeekState.Expanded -> true
          PeekState.Collapsed -> false
        },
      )
    }

    viewModel.chooseContactEvent.observe((context as LifecycleOwner)) { contactScreenParams ->
      val intent = Intent(context, ChooseContactActivity::class.java)
      // The screen params travel as an intent extra under this key string, so the key must match
      // whatever reads it on the receiving side.
      intent.putExtra("ACTIVITY_PARAMS", contactScreenParams)
      context.startActivity(intent)
    }

    viewModel.routeUiModeEvent.observe((context as LifecycleOwner)) { routeUiMode ->
      Logger.debug("routeUiMode $routeUiMode")
      // Empty hides the whole drawer. Active shows it and rebinds everything from the mode's
      // params.
      when (routeUiMode) {
        is RouteUiMode.Empty -> setVisibleOrGone(false)
        is RouteUiMode.Active -> {
          setVisibleOrGone(true)

          val routeUiParams = routeUiMode.params

          with(binding) {

            // This is tri-state. It is null when there is no pickup subtitle; otherwise it is true
            // only when marking is on and details are required. For example,
            // shouldMarkRequiredFields true with isPickupDetailsRequired false gives false.
            val pickupSupportForMarkedColor = when {
              routeUiParams.pickupSubtitle != null -> routeUiParams.shouldMarkRequiredFields && routeUiParams.isPickupDetailsRequired
              else -> null
            }
            val pickupSubtitleColorType = when {
              routeUiParams.pickupSubtitle != null -> pickupSubtitleColor(
                routeUiParams.shouldMarkRequiredFields,
                routeUiParams
              )

              else -> null
            }
            // With a subtitle, a single click can do two things: open the additional-fields screen
            // if fields exist, and emit a pickup edit event if the pickup is editable. Without a
            // subtitle the handler is an empty lambda, never null.
            val onSubtitleClickedPickup = when {
              routeUiParams.pickupSubtitle != null -> {
                {
                  Logger.debug("onPickupAddressClicked")
                  routeUiParams.pickupAdditionalFields?.let {
                    Logger.debug(" activity open from dest note")
                    AnalyticsTracker.getInstance()
                      .trackEvent(
                        "address_details",
                        "pickup_address_details",
                        routeUiParams.isPickupDetailsRequired,
                        false,
                        null,
                        null
                      )
                    AdditionalFieldsActivity.start(context, it)
                  }
                  if (routeUiParams.isPickupEditable) {
                    Logger.debug("onPickupEditClicked")
                    viewModel.pickupEditClickEvent.onNext(Unit)
                  }
                }
              }

              else -> {
                {}
              }
            }

            // The note button emits the pickup edit event whether or not isPickupEditable is set.
            // Only the address click checks that flag.
            routeView.bindPickup(
              pickupAddress = routeUiParams.pickupAddress,
              pickupTitle = routeUiParams.pickupSubtitle,
              isSetup = true,
              pickupSubtitleColorType = pickupSubtitleColorType,
              pickupSupporMarkedColor = pickupSupportForMarkedColor,
              onNoteButtonClick = {
                Logger.debug("onPickupEditClicked")
                viewModel.pickupEditClickEvent.onNext(Unit)
              },
              pickupOnAddressClick = onSubtitleClickedPickup
            )


            val destinationSupportForMarkedColor = when {
              routeUiParams.destinationSubtitle != null -> routeUiParams.shouldMarkRequiredFields && routeUiParams.isDestinationDetailsRequired
              else -> null
            }

            val destinationSubtitleColorType = when {
              routeUiParams.destinationSubtitle != null -> destinationSubtitleColor(
                routeUiParams.shouldMarkRequiredFields,
                routeUiParams
              )

              else -> null
            }

            // The fixed-and-preset check comes first, so such a destination gets a null handler
            // even when it has a subtitle. Unlike pickup, a destination click never emits the edit
            // event.
            val onSubtitleClickedDestination = when {
              routeUiParams.isDestinationFixed && routeUiParams.isDestinationPreset -> null
              routeUiParams.destinationSubtitle != null -> {
                {
                  Logger.debug("onDestinationAddressClicked")
                  routeUiParams.destinationAdditionalFields?.let {
                    Logger.debug(" activity open from pickup note")
                    AnalyticsTracker.getInstance()
                      .trackEvent(
                        "address_details",
                        "destination_address_details",
                        routeUiParams.isDestinationDetailsRequired,
                        false,
                        null,
                        null
                      )
                    AdditionalFieldsActivity.start(context, it)
                  }
                }
              }

              else -> {
                {}
              }
            }

            // A null, empty or whitespace-only destination address is replaced by the localized
            // no_destination_entered text.
            routeView.bindDestination(
              destinationAddress = routeUiParams.destinationAddress
                ?.takeIf { !it.isBlank() }
                ?: context.getString(R.string.no_destination_entered),
              pickupTitle = routeUiParams.destinationSubtitle,
              isSetup = true,
              pickupSubtitleColorType = destinationSubtitleColorType,
              pickupSupporMarkedColor = destinationSupportForMarkedColor,
              pickupOnAddressClick = onSubtitleClickedDestination,
              onNoteButtonClick = {
                Logger.debug("onDestinationEditClicked")
                viewModel.destinationEditClickEvent.onNext(Unit)
              }
            )

            routeView.setRouteAction(routeUiParams.routeAction)
            routeView.setStops(routeUiParams.stops)

            // A non-null pickup contact shows the contact row. Tapping it asks the view model to
            // open the chooser in Pickup mode with the contact's flow type. A null contact hides
            // the row.
            routeUiParams.pickupContact?.let { contact ->
              val selectedContact = contact.contact
              val isSelected = contact.isSelected
              // The contact title is marked as a delivery title only for the Delivery flow type.
              val isDelivery = contact.flowType is ContactFlowType.Delivery
              val title = contact.title
              routeView.showPickupContact(
                selectedContact,
                isSelected,
                ContactTitle(title, isDelivery)
              ) {
                viewModel.openChooseContact(ChooseContactScreenParams(ContactScreenType.Pickup, contact.flowType))
              }
            } ?: routeView.hidePickupContact()

            // This mirrors the pickup contact handling but uses the Destination screen type.
            routeUiParams.destinationContact?.let { contact ->
              val selectedContact = contact.contact
              val isSelected = contact.isSelected
              val isDelivery = contact.flowType is ContactFlowType.Delivery
              val title = contact.title
              routeView.showDestinationContact(
                selectedContact,
                isSelected,
                ContactTitle(title, isDelivery)
              ) {
                viewModel.openChooseContact(
                  ChooseContactScreenParams(
                    ContactScreenType.Destination,
                    contact.flowType
                  )
                )
              }
            } ?: routeView.hideDestinationContact()

            // Re-apply the current constraints so the layout changes above are animated
            val transitionSet = AutoTransition()
            // The transition lasts 100 milliseconds.
            transitionSet.duration = 100
            val constraintSet = ConstraintSet()
            // The delayed transition must begin before the cloned constraints are applied so the
            // layout pass that follows is animated. Cloning and reapplying leaves the constraints
            // unchanged.
            TransitionManager.beginDelayedTransition(rootLayout, transitionSet)
            constraintSet.clone(rootLayout)
            constraintSet.applyTo(rootLayout)
          }
        }
      }
    }
    viewModel.shakeItemsEvent.observe(
      (context as LifecycleOwner)
    ) {
      Logger.debug("shakeItems")
      // Shakes the route items each time the view model fires this event.
      binding.routeView.shakeItems()
    }
  }

  /**
   * removeObservers drops every observer tied to this LifecycleOwner on these four streams,
   * including any registered elsewhere with the same context.
   */
  override fun onCloseDrawer() {
    Logger.debug("onDetachedFromDrawer")
    viewModel.routeUiModeEvent.removeObservers((context as LifecycleOwner))
    viewModel.routeAnimationEvent.removeObservers((context as LifecycleOwner))
    viewModel.chooseContactEvent.removeObservers((context as LifecycleOwner))
    viewModel.shakeItemsEvent.removeObservers((context as LifecycleOwner))
  }

  /**
   * The branches are checked in order. Not required with no additional fields gives TextSecondary.
   * Required with marking on gives TextNegative. Everything else gives TextBrand: for example
   * required with marking off, or not required but with fields present.
   */
  fun destinationSubtitleColor(
    shouldMarkDestination: Boolean,
    routeUiParams: RouteUiParams,
  ): RouteDrawerSubtitleColorState {
    return when {
      routeUiParams.isDestinationDetailsRequired.not() && routeUiParams.destinationAdditionalFields == null -> {
        RouteDrawerSubtitleColorState.TextSecondary
      }

      shouldMarkDestination && routeUiParams.isDestinationDetailsRequired -> RouteDrawerSubtitleColorState.TextNegative
      else -> RouteDrawerSubtitleColorState.TextBrand
    }
  }

  /**
   * This follows the same order as the destination helper, except that an editable pickup never
   * falls into TextSecondary. For example, editable, not required and with no fields gives
   * TextBrand.
   */
  fun pickupSubtitleColor(
    shouldMarkPickup: Boolean,
    routeUiParams: RouteUiParams,
  ): RouteDrawerSubtitleColorState {
    return when {
      routeUiParams.isPickupEditable.not()
        && routeUiParams.isPickupDetailsRequired.not()
        && routeUiParams.pickupAdditionalFields == null -> RouteDrawerSubtitleColorState.TextSecondary

      // The shouldMarkPickup argument is the params' own shouldMarkRequiredFields, so TextNegative
      // appears only when marking is on and pickup details are required.
      shouldMarkPickup && routeUiParams.isPickupDetailsRequired -> RouteDrawerSubtitleColorState.TextNegative
      else -> RouteDrawerSubtitleColorState.TextBrand
    }
  }
}
