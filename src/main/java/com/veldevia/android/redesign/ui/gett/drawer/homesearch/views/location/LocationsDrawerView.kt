/*
 * Hosts the location pager inside a drawer and connects it to LocationsDrawerViewModel.
 * Construction fixes the peek height, resets the tabs, and installs a callback that turns each
 * LocationResult from the pager into an emission on a view-model subject. Between
 * onAttachedToDrawer and onDetachedFromDrawer it observes pager sub-states, peek and slide
 * changes, favourite launches and keyboard signals. All observers use the context cast to
 * LifecycleOwner, so a context of any other type throws. List height changes go through
 * toggleListHeight, whose flag makes zeroing and restoring alternate.
 */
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
import unnamed.DeviceUtils as ScreenUtils
import unnamed.SearchResultEvent
import unnamed.SearchState

class LocationsDrawerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<LocationsDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Passes the pager the raw offset, plus getOpenProgress of both the offset and its mirror; at
     * offset 0.25 the second call receives 0.75.
     */
    fun updateSlide(slideOffset: Float) {
        binding.pager.updateSlideOffsets(slideOffset, getOpenProgress(slideOffset), getOpenProgress(1 - slideOffset))
    }

    //Note height related changes
    private var slideOffset: Float = 0F
    /**
     * getDimension returns pixels as a Float and toInt truncates them, so 180.7 becomes 180; small
     * devices read a separate dimension.
     */
    private val peekHeight: Int =
        resources.getDimension(if (ScreenUtils.isSmallDevice(context)) R.dimen.drawer_locations_home_screen_height_small_devices else R.dimen.drawer_locations_home_screen_height)
            .toInt()
    /**
     * Also used as a signed relative delta in toggleListHeight, so shrinking and restoring move
     * the drawer by the same amount.
     */
    private val expandedHeight: Int =
        resources.getDimension(R.dimen.drawer_locations_title_height).toInt() + peekHeight

    /**
     * True means the list is at full height and may be zeroed. Zeroing sets it false, and only
     * then can a restore run.
     */
    private var isListFullHeight: Boolean = true

    /**
     * Sends a relative height change only when the flag actually flips. Two toZero=true calls in a
     * row send -expandedHeight once and then nothing, so the deltas stay balanced and the drawer
     * never shrinks twice.
     */
    private fun toggleListHeight(toZero: Boolean) {
        Logger.log("changeDrawerSizeOfLocationHeight toZero - $toZero")
        if (toZero && isListFullHeight) {
            isListFullHeight = false
            heightOnPeekOverwrite = (0)
            Logger.log("changeListHeightToZero to zero ")
            viewModel.changeHeight(
                BaseDrawerEvents.ChangeHeightParams(
                    true,
                    -expandedHeight
                )
            )
        } else if (!toZero && !isListFullHeight) {
            isListFullHeight = true
            heightOnPeekOverwrite = (expandedHeight)
            Logger.log("changeListHeightToZero to peek ")
            viewModel.changeHeight(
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

    /**
     * Runs after the property initializers above it, so binding is already inflated when the pager
     * is used here; moving binding below this block would leave it null at that point.
     */
    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // The same sum as expandedHeight, so the peek height matches the height that
        // toggleListHeight restores.
        heightOnPeekOverwrite = (
            peekHeight + resources.getDimension(R.dimen.drawer_locations_title_height).toInt()
        )
        viewModel.resetTabs()

        binding.pager.setLocationCallback(createLocationCallback())

        // Registered once for the view's lifetime; onDetachedFromDrawer does not remove it.
        viewModel.searchStateLiveData.observe(context as LifecycleOwner, Observer {
            Logger.log("changeTab $it")
            binding.pager.setTabSelected(it)
        })
    }

    /**
     * Each call adds new observer instances, so attach and detach must alternate or every event is
     * handled twice.
     */
    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")

        // Dispatches on the sub-state type; each branch updates the pager and may resize the list
        // through toggleListHeight.
        viewModel.pagerSubStateLiveData
            .observe(context as LifecycleOwner, Observer { pagerSubState: LocationPagerSubState ->
                if (pagerSubState is LocationPagerSubState.Error) {
                    Logger.log("pagerSubState Gone changeListHeightToZero - ${pagerSubState.resizeParams == ResizeParams.RESIZE_TO_ZERO}")
                    binding.pager.setGone()
                    // DO_NOTHING leaves the height as it is; only the other two values change it.
                    if (pagerSubState.resizeParams == ResizeParams.RESIZE_TO_ZERO) {
                        toggleListHeight(true)
                    } else if (pagerSubState.resizeParams == ResizeParams.RESIZE_TO_ORIGIN_SIZE) {
                        toggleListHeight(false)
                    }
                } else if (pagerSubState is LocationPagerSubState.PagerShimmer) {
                    Logger.log("pagerSubState Shimmer")
                    binding.pager.setShimmer(true)
                } else if (pagerSubState is LocationPagerSubState.PagerData) {
                    Logger.log(
                        "pagerSubState Data hideView - ${pagerSubState.shouldHideLocationsList} changeListHeightToOrigin - ${
                            if (pagerSubState.shouldHideLocationsList) {
                                false
                            } else {
                                pagerSubState.changeListHeight
                            }
                        }"
                    )
                    binding.pager.setData(
                        pagerSubState.searchAddressTexts,
                        pagerSubState.historyItems,
                        pagerSubState.lastUsedItems,
                        pagerSubState.favouritesList,
                        pagerSubState.shouldHideLocationsList,
                        pagerSubState.shimmer,
                        pagerSubState.errorMode
                    )
                    // While the list is hidden, changeListHeight is ignored and the height stays
                    // put; the log above reports false in that case.
                    if (pagerSubState.shouldHideLocationsList) {
                    } else if (pagerSubState.changeListHeight) {
                        toggleListHeight(false)
                    }
                } else if (pagerSubState is LocationPagerSubState.Empty) {
                    Logger.log("pagerSubState Data Error ${pagerSubState.selectedTab}")
                    // Shows the empty or error content for the selected tab; the height is
                    // restored only when resizeToOrigin is set.
                    binding.pager.setDataError(
                        pagerSubState.searchAddressTexts,
                        pagerSubState.favourites,
                        pagerSubState.isHomeScreen,
                        pagerSubState.selectedTab
                    )
                    if (pagerSubState.resizeToOrigin) {
                        toggleListHeight(false)
                    }
                }
            })

        viewModel.drawerOnPeekLiveData
            .observe(context as LifecycleOwner,
                Observer { isPeek: Boolean ->
                    Logger.log("drawerOnPeek isPeek $isPeek")
                    // Peek maps to offset 0 and anything else to fully open, 1.
                    updateSlide(if (isPeek) 0F else 1F)
                })

        // The slide counts as upward when the old and new offsets are both 0, when the previous
        // offset was 1, or when the offset grew.
        viewModel.drawerSlideLiveData
            .observe(
                context as LifecycleOwner,
                Observer { drawerSlideData: DrawerSlideData ->
                    val slideUp =
                        (drawerSlideData.slideOffset == slideOffset && slideOffset == 0F) || slideOffset == 1F || drawerSlideData.slideOffset > slideOffset

                    // Must come after the direction check, which compares against the previous
                    // value.
                    slideOffset = drawerSlideData.slideOffset

                    // Example: going from 0.95 to 0.8 is downward and below 0.9, so the close
                    // subject fires and the tab is reset. Going from 1.0 to 0.5 counts as upward
                    // because the previous offset was 1, so nothing fires.
                    if (!slideUp && drawerSlideData.slideOffset < 0.9F) {
                        viewModel.drawerCloseSubject
                            .onNext(Unit)
                        binding.pager.setTabSelected(
                            SearchState(
                            0,
                            false
                        )
                        )
                    }
                    updateSlide(drawerSlideData.slideOffset)

                    // While dragging, the pager shows only above half open, so at 0.4 it is
                    // hidden. Once the drawer settles, the pager is always shown.
                    if (drawerSlideData.isSliding) {
                        if (drawerSlideData.slideOffset > 0.5F) {
                            binding.pager.setPagerVisibility(true)
                        } else {
                            binding.pager.setPagerVisibility(false)
                        }
                    } else {
                        binding.pager.setPagerVisibility(true)
                    }
                })

        viewModel.favouriteParamsLiveData
            .observe(
                context as LifecycleOwner,
                Observer { favouriteParams: FavouriteParams ->
                    Logger.log("fav origin ${favouriteParams.origin}")
                    // Opens the favourites screen with a null second argument and the requested
                    // type, origin and mode.
                    FavouritesActivity.launch(
                        context,
                        null,
                        favouriteParams.favouriteType,
                        favouriteParams.origin,
                        favouriteParams.openMode
                    )
                    try {
                        // If a callback is present, it runs 200 ms later on this view's message
                        // queue, after the launch call has returned.
                        favouriteParams.callback?.let { postDelayed(it, 200L) }
                    } catch (e: Exception) {

                    }
                })

        // Any emission hides the keyboard, but only when the context is a BaseActivity; otherwise
        // nothing happens.
        viewModel.unitLiveData
            .observe(
                context as LifecycleOwner,
                Observer {
                    (context as? BaseActivity<*>)?.hideKeyboard()
                })
    }

    /**
     * Removes exactly the five observers added in onAttachedToDrawer, so the two lists must be
     * kept in step.
     */
    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        viewModel.pagerSubStateLiveData.removeObservers(context as LifecycleOwner)
        viewModel.drawerOnPeekLiveData.removeObservers(context as LifecycleOwner)
        viewModel.drawerSlideLiveData.removeObservers(context as LifecycleOwner)
        viewModel.favouriteParamsLiveData.removeObservers(context as LifecycleOwner)
        viewModel.unitLiveData.removeObservers(context as LifecycleOwner)
    }

    private fun addNewFavourite(locationsType: Int, isFavoritesList: Boolean) {
        Logger.log("onAddNewFavourite")
        // Emits the numeric source code with a flag telling whether the tap came from the
        // favourites list.
        viewModel.favouriteToggleSubject.onNext(Pair(locationsType, isFavoritesList))
    }

    private fun onEditFavourite(geocode: FavoriteGeocode) {
        Logger.log("onEditFavouriteClick")
        viewModel.favouriteEditSubject.onNext(FavouriteEditEvent(geocode))
    }

    private fun onAddressClick(geocode: Geocode, addressType: Int, locationsType: String) {
        Logger.log("onAddressClick")
        viewModel.addressClickSubject.onNext(AddressClickEvent(geocode, addressType, locationsType))
    }

    /**
     * Maps every pager result to view-model subject emissions or local actions. The numeric codes
     * pair FavouritesSource and GeocodeSource with 3, RecentSource and GeocodeDefaultSource with
     * 1, and HomeSource and GeocodeAltSource with 2.
     */
    private fun createLocationCallback(): (LocationResult) -> Unit {
        return { locationResult ->

            when (locationResult) {
                is LocationResult.AddressSelectedResult -> {
                    onAddressClick(locationResult.geocode, locationResult.position, locationResult.locationsType)
                }

                is LocationResult.SearchClickResult -> {
                    Analytics.getInstance().trackSearchClick()
                    // Opens the search with position 0 for the tapped list type.
                    viewModel.searchResultSubject.onNext(SearchResultEvent(0, locationResult.locationsType))
                }

                is LocationResult.AddressPositionResult -> {
                    // Handled exactly like AddressSelectedResult.
                    onAddressClick(locationResult.geocode, locationResult.position, locationResult.locationsType)
                }

                is LocationResult.FavouriteClickResult -> {
                    // The three source items start adding a favourite. The geocode items only edit
                    // when they carry a favoriteGeocode; otherwise only the analytics call runs.
                    when (val model = locationResult.item) {
                        is LocationItemAction.FavouritesSource -> {
                            Analytics.getInstance().trackFavouriteClick(3)
                            // isFavoritesList is true only when locationsType equals "favorites"
                            // exactly, case included.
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
                    // The toggle always uses code 3, whatever item was toggled.
                    addNewFavourite(
                        3,
                        isFavoritesList = locationResult.locationsType == "favorites"
                    )
                }

                is LocationResult.SourceSelectedResult -> {
                    // Uses the same source codes as FavouriteClickResult but sends no analytics.
                    // Geocode items select an address, preferring favoriteGeocode over geocode.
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
                            // The default and alternate rows send fixed positions 0 and 1 instead
                            // of the model's position.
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
                    // Only errorType 1 clears; every other error type is ignored.
                    if (locationResult.errorType == 1) {
                        Logger.log("onErrorFavouriteClicked")
                        viewModel.clearSubject
                            .onNext(Unit)
                    }
                }
                is LocationResult.DismissResult -> {
                    // The view is hidden before choose-on-map is signalled.
                    hide()
                    viewModel.chooseOnMapSubject.onNext(Unit)
                }

                is LocationResult.SearchResultClicked -> {
                    // The view is hidden before the list type is emitted.
                    hide()

                    viewModel.locationTypeSubject
                        .onNext(locationResult.locationsType)
                }

                is LocationResult.SetLocationResult -> {
                    // A directly set location is reported as an address click with type 0.
                    viewModel.addressClickSubject.onNext(AddressClickEvent(locationResult.location, 0, locationResult.locationsType))
                }

                is LocationResult.NoOpResult -> {
                }

                is LocationResult.FavouriteAddResult -> {
                    // The current-location row: the device location is looked up and taken as
                    // the chosen address.
                    viewModel.searchResultSubject.onNext(SearchResultEvent(0, locationResult.locationsType))
                }
            }
        }
    }

    /**
     * Names the concrete view model type for BaseDrawerView.
     */
    override val viewModelClass: KClass<LocationsDrawerViewModel>
        get() = LocationsDrawerViewModel::class
}
