package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.LocationsViewpagerContainerBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerEvents
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.composeables.LocationItemAction
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import kotlin.reflect.KClass
import unnamed.AddressClickEvent
import unnamed.Analytics
import unnamed.DrawerSlideData
import unnamed.FavouriteEditEvent
import unnamed.FavouriteParams
import unnamed.Logger
import unnamed.ScreenUtils
import unnamed.SearchResultEvent
import unnamed.SearchState

class LocationsDrawerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<LocationsDrawerViewModel>(context, attrs, defStyleAttr) {

    fun updateSlide(slideOffset: Float) {
        // One alpha follows the offset and the other its complement: at 0.3 the calls use 0.3 and
        // 0.7.
        binding.locationsPager.onSlide(slideOffset, calculateAlpha(slideOffset), calculateAlpha(1 - slideOffset))
    }

    //Note height related changes
    private var slideOffset: Float = 0F
    /**
     * Must stay above expandedHeight, whose initializer reads it.
     */
    private val peekHeight: Int =
        resources.getDimension(if (ScreenUtils.isSmallDevice(context)) R.dimen.drawer_locations_home_screen_height_small_devices else R.dimen.drawer_locations_home_screen_height)
            .toInt()
    private val expandedHeight: Int =
        resources.getDimension(R.dimen.drawer_locations_title_height).toInt() + peekHeight

    /**
     * Despite its name, true means the list is at full height and may be zeroed. Zeroing sets it
     * false, and only then can a restore run.
     */
    private var listHeightZeroed: Boolean = true

    /**
     * Applies a height change only when it flips the current state, so repeated requests in the
     * same direction send nothing. The +expandedHeight and -expandedHeight deltas are equal and
     * opposite, so any number of toggles leaves the drawer where it started.
     */
    private fun toggleListHeight(toZero: Boolean) {
        Logger.log("changeDrawerSizeOfLocationHeight toZero - $toZero")
        if (toZero && listHeightZeroed) {
            listHeightZeroed = false
            setHeightOnPeekOverwrite(0)
            Logger.log("changeListHeightToZero to zero ")
            viewModel.sendDrawerEvent(
                BaseDrawerEvents.ChangeHeightParams(
                    true,
                    -expandedHeight
                )
            )
        } else if (!toZero && !listHeightZeroed) {
            listHeightZeroed = true
            setHeightOnPeekOverwrite(expandedHeight)
            Logger.log("changeListHeightToZero to peek ")
            viewModel.sendDrawerEvent(
                BaseDrawerEvents.ChangeHeightParams(
                    true,
                    expandedHeight
                )
            )
        }
    }

    //Note Binding
    private val binding: LocationsViewpagerContainerBinding =
        LocationsViewpagerContainerBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        setViewVisibleOnPeek(true)
        // This sum equals expandedHeight, so the first restore after a zero returns to this same
        // size.
        setHeightOnPeekOverwrite(
            peekHeight + resources.getDimension(R.dimen.drawer_locations_title_height).toInt()
        )
        viewModel.onViewInit()

        binding.locationsPager.setLocationCallback(createLocationCallback())

        // Observed for the view's whole lifetime rather than per attach, so onDetachedFromDrawer
        // leaves it registered.
        viewModel.changeTab.observe(context as LifecycleOwner, Observer {
            Logger.log("changeTab $it")
            binding.locationsPager.setTabSelected(it)
        })
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")

        // Registered on every attach and removed on detach, so re-attaching does not stack
        // duplicate observers. Every call here requires the context to be a LifecycleOwner,
        // otherwise the cast throws.
        viewModel.pagerSubState
            .observe(context as LifecycleOwner, Observer { pagerSubState: LocationPagerSubState ->
                if (pagerSubState is LocationPagerSubState.Error) {
                    Logger.log("pagerSubState Gone changeListHeightToZero - ${pagerSubState.resizeParams == ResizeParams.RESIZE_TO_ZERO}")
                    binding.locationsPager.setGone()
                    // DO_NOTHING hides the pager but leaves the drawer height unchanged.
                    if (pagerSubState.resizeParams == ResizeParams.RESIZE_TO_ZERO) {
                        toggleListHeight(true)
                    } else if (pagerSubState.resizeParams == ResizeParams.RESIZE_TO_ORIGIN_SIZE) {
                        toggleListHeight(false)
                    }
                } else if (pagerSubState is LocationPagerSubState.PagerShimmer) {
                    Logger.log("pagerSubState Shimmer")
                    binding.locationsPager.setShimmer(true)
                } else if (pagerSubState is LocationPagerSubState.PagerData) {
                    Logger.log(
                        "pagerSubState Data hideView - ${pagerSubState.hideView} changeListHeightToOrigin - ${
                            if (pagerSubState.hideView) {
                                false
                            } else {
                                pagerSubState.changeListHeight
                            }
                        }"
                    )
                    binding.locationsPager.setData(
                        pagerSubState.locations,
                        pagerSubState.selectedTab,
                        pagerSubState.favourites,
                        pagerSubState.recents,
                        pagerSubState.hideView,
                        pagerSubState.changeListHeight,
                        pagerSubState.animate
                    )
                    // hideView takes precedence: a hidden pager never triggers a restore, even
                    // when changeListHeight is set. The log above reports the same rule.
                    if (pagerSubState.hideView) {
                    } else if (pagerSubState.changeListHeight) {
                        toggleListHeight(false)
                    }
                } else if (pagerSubState is LocationPagerSubState.Empty) {
                    Logger.log("pagerSubState Data Error ${pagerSubState.error}")
                    binding.locationsPager.setError(
                        pagerSubState.tab,
                        pagerSubState.error,
                        pagerSubState.resizeToOrigin,
                        pagerSubState.retry
                    )
                    // An empty result can bring the list back to full height after an earlier
                    // zeroing.
                    if (pagerSubState.resizeToOrigin) {
                        toggleListHeight(false)
                    }
                }
            })

        viewModel.drawerOnPeek
            .observe(context as LifecycleOwner,
                Observer { isPeek: Boolean ->
                    Logger.log("drawerOnPeek isPeek $isPeek")
                    // Peek maps to fully collapsed (0) and anything else to fully expanded (1).
                    updateSlide(if (isPeek) 0F else 1F)
                })

        viewModel.drawerSlide
            .observe(
                context as LifecycleOwner,
                Observer { drawerSlideData: DrawerSlideData ->
                    val slideUp =
                        (drawerSlideData.slideOffset == slideOffset && slideOffset == 0F) || slideOffset == 1F || drawerSlideData.slideOffset > slideOffset

                    slideOffset = drawerSlideData.slideOffset

                    // A downward drag below 0.9 requests a collapse and resets the pager to tab 0.
                    // slideOffset is stored first, so the next event compares against this one.
                    if (!slideUp && drawerSlideData.slideOffset < 0.9F) {
                        viewModel.collapseEvent
                            .trigger(Unit)
                        binding.locationsPager.setTabSelected(
                            SearchState(
                            0,
                            false
                        )
                        )
                    }
                    updateSlide(drawerSlideData.slideOffset)

                    // While dragging, the pager shows only past the halfway mark, for example at
                    // 0.6 but not at 0.4. Once settled it is always shown.
                    if (drawerSlideData.isSliding) {
                        if (drawerSlideData.slideOffset > 0.5F) {
                            binding.locationsPager.setPagerVisibility(true)
                        } else {
                            binding.locationsPager.setPagerVisibility(false)
                        }
                    } else {
                        binding.locationsPager.setPagerVisibility(true)
                    }
                })

        viewModel.openFavourites
            .observe(
                context as LifecycleOwner,
                Observer { favouriteParams: FavouriteParams ->
                    Logger.log("fav origin ${favouriteParams.origin}")
                    FavouritesActivity.start(
                        context,
                        null,
                        favouriteParams.favouriteType,
                        favouriteParams.origin,
                        favouriteParams.openMode
                    )
                    try {
                        // The callback runs on this view's queue 200 ms after the activity launch
                        // is requested, and any exception is swallowed.
                        favouriteParams.callback?.let { postDelayed(it, 200L) }
                    } catch (e: Exception) {

                    }
                })

        viewModel.activityAction
            .observe(
                context as LifecycleOwner,
                Observer {
                    (context as? BaseActivity)?.performDrawerAction()
                })
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // removeObservers drops every observer bound to this owner, including any registered on
        // the same LiveData from elsewhere with the same activity.
        viewModel.pagerSubState.removeObservers(context as LifecycleOwner)
        viewModel.drawerOnPeek.removeObservers(context as LifecycleOwner)
        viewModel.drawerSlide.removeObservers(context as LifecycleOwner)
        viewModel.openFavourites.removeObservers(context as LifecycleOwner)
        viewModel.activityAction.removeObservers(context as LifecycleOwner)
    }

    private fun addNewFavourite(locationsType: Int, isFavoritesList: Boolean) {
        Logger.log("onAddNewFavourite")
        viewModel.addFavourite.trigger(Pair(locationsType, isFavoritesList))
    }

    private fun onEditFavourite(geocode: FavoriteGeocode) {
        Logger.log("onEditFavouriteClick")
        viewModel.editFavourite.trigger(FavouriteEditEvent(geocode))
    }

    private fun onAddressClick(geocode: Geocode, addressType: Int, locationsType: String) {
        Logger.log("onAddressClick")
        viewModel.addressClick.trigger(AddressClickEvent(geocode, addressType, locationsType))
    }

    private fun createLocationCallback(): (LocationResult) -> Unit {
        return { locationResult ->

            when (locationResult) {
                is LocationResult.AddressSelectedResult -> {
                    onAddressClick(locationResult.geocode, locationResult.position, locationResult.locationsType)
                }

                is LocationResult.SearchClickResult -> {
                    Analytics.getInstance().trackSearchClick()
                    viewModel.searchEvent.trigger(SearchResultEvent(0, locationResult.locationsType))
                }

                is LocationResult.AddressPositionResult -> {
                    onAddressClick(locationResult.geocode, locationResult.position, locationResult.locationsType)
                }

                is LocationResult.FavouriteClickResult -> {
                    when (val model = locationResult.item) {
                        is LocationItemAction.FavouritesSource -> {
                            // The codes pair up: FavouritesSource and GeocodeSource report 3,
                            // RecentSource and GeocodeDefaultSource report 1, and HomeSource and
                            // GeocodeAltSource report 2.
                            Analytics.getInstance().trackFavouriteClick(3)
                            addNewFavourite(
                                3,
                                isFavoritesList = locationResult.locationsType == "favorites"
                            )
                        }
                        is LocationItemAction.RecentSource -> {
                            Analytics.getInstance().trackFavouriteClick(1)
                            addNewFavourite(
                                1,
                                isFavoritesList = locationResult.locationsType == "favorites"
                            )
                        }
                        is LocationItemAction.HomeSource -> {
                            Analytics.getInstance().trackFavouriteClick(2)
                            addNewFavourite(
                                2,
                                isFavoritesList = locationResult.locationsType == "favorites"
                            )
                        }

                        is LocationItemAction.GeocodeSource -> {
                            Analytics.getInstance().trackFavouriteClick(3)
                            // Without a favourite attached, the click is still tracked but nothing
                            // is edited.
                            if (model.favoriteGeocode != null) {
                                onEditFavourite(model.favoriteGeocode)
                            }
                        }
                        is LocationItemAction.GeocodeDefaultSource -> {
                            Analytics.getInstance().trackFavouriteClick(1)
                            if (model.favoriteGeocode != null) {
                                onEditFavourite(model.favoriteGeocode)
                            }
                        }
                        is LocationItemAction.GeocodeAltSource -> {
                            Analytics.getInstance().trackFavouriteClick(2)
                            if (model.favoriteGeocode != null) {
                                onEditFavourite(model.favoriteGeocode)
                            }
                        }
                    }
                }

                is LocationResult.FavouriteToggleResult -> {
                    addNewFavourite(
                        3,
                        isFavoritesList = locationResult.locationsType == "favorites"
                    )
                }

                is LocationResult.SourceSelectedResult -> {
                    when (val model = locationResult.item) {
                        is LocationItemAction.FavouritesSource -> {
                            addNewFavourite(
                                3,
                                isFavoritesList = locationResult.locationsType == "favorites"
                            )
                        }
                        is LocationItemAction.RecentSource -> {
                            addNewFavourite(
                                1,
                                isFavoritesList = locationResult.locationsType == "favorites"
                            )
                        }
                        is LocationItemAction.HomeSource -> {
                            addNewFavourite(
                                2,
                                isFavoritesList = locationResult.locationsType == "favorites"
                            )
                        }

                        is LocationItemAction.GeocodeSource -> {
                            onAddressClick(
                                model.favoriteGeocode ?: model.geocode,
                                model.position,
                                locationsType = locationResult.locationsType
                            )
                        }
                        is LocationItemAction.GeocodeDefaultSource -> {
                            onAddressClick(
                                model.favoriteGeocode ?: model.geocode,
                                0,
                                locationsType = locationResult.locationsType
                            )
                        }
                        is LocationItemAction.GeocodeAltSource -> {
                            onAddressClick(
                                model.favoriteGeocode ?: model.geocode,
                                1,
                                locationsType = locationResult.locationsType
                            )
                        }
                    }
                }

                is LocationResult.FavouriteErrorResult -> {
                    // Only error type 1 is forwarded; other error types are ignored.
                    if (locationResult.errorType == 1) {
                        Logger.log("onErrorFavouriteClicked")
                        viewModel.favouriteErrorClick
                            .trigger(Unit)
                    }
                }
                is LocationResult.DismissResult -> {
                    // The drawer is hidden before the event fires, so handlers see it already
                    // hidden.
                    hide()
                    viewModel.dismissEvent.trigger(Unit)
                }

                is LocationResult.SearchResultClicked -> {
                    hide()

                    viewModel.searchResultClick
                        .trigger(locationResult.locationsType)
                }

                is LocationResult.SetLocationResult -> {
                    viewModel.setLocation(locationResult.location)
                }

                is LocationResult.NoOpResult -> {
                }
            }
        }
    }

    override fun getViewModelClass(): KClass<LocationsDrawerViewModel> {
        return LocationsDrawerViewModel::class
    }
}
