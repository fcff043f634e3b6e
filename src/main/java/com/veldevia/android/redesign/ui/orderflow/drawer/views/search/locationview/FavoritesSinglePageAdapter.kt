/*
 * Lists a user's saved places in a RecyclerView and turns taps on them into SearchAddressListener
 * calls. Positions 0 and 1 are home and work, each shown either as a saved address or as an "add"
 * row with a category title, and later positions are custom favourites. When the favourites report
 * an error, the whole list becomes one retry row. updateFavourites or updateData replace the
 * favourites and category media and redraw everything, while setLocationsType and setFocusType
 * only change values read later, when a row is tapped or its accessibility info is built. Tap
 * handlers read the bound favourite back from the row's tag and set its sub type before passing it
 * on.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import com.veldevia.android.legacy.GettApplication

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.ErrorLayoutBinding
import com.veldevia.android.databinding.FavoriteAddressItemBinding
import com.veldevia.android.databinding.LocationAddressItemBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.customviews.RetryButton
import com.veldevia.android.redesign.ui.favourites.enums.FavouriteEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.squareup.picasso.Picasso
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.Logger
import unnamed.SearchAddressListener
import unnamed.titles

/**
 * The listener may stay null; every callback uses a safe call, so without one a tap is only logged
 * and tracked.
 */
class FavoritesSinglePageAdapter(
    private var listener: SearchAddressListener? = null,
    private val picasso: Picasso = Picasso.get()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by updateFavourites or updateData; its hasError, hasHome, hasWork and
     * itemsCount decide the row count and the view types.
     */
    private var favorites: UserFavouritesList = UserFavouritesList()
    /**
     * Source of the row titles; while it is null, the title rows get null text through the safe
     * calls.
     */
    private var categoryMedia: CategoryMedia? = null

    /**
     * One layout shared by view types 1, 2 and 3; the binder for each type decides which parts
     * show.
     */
    class FavoriteViewHolder(binding: FavoriteAddressItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val img: ImageView = binding.img
        val firstRow: TextView = binding.firstRow
        val secondRow: TextView = binding.secondRow
        val moreButton: ImageView = binding.moreButton
        val addressFavouriteItem: LinearLayout = binding.addressFavouriteItem
    }

    class LocationAddressViewHolder(binding: LocationAddressItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val img: ImageView = binding.img
        val firstRow: TextView = binding.firstRow
        val secondRow: TextView = binding.secondRow
    }

    /**
     * Holds the retry button of the single row shown when the favourites report an error.
     */
    class AddError(binding: ErrorLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        val retryButton: RetryButton = binding.retryButton
    }

    /**
     * Passed unchanged to every listener call made from a tap; it stays empty until
     * setLocationsType is called.
     */
    private var locationsType: String = ""
    /**
     * Read only when accessibility info is built, so a change takes effect on the next node
     * request without a rebind; it is PICKUP until set.
     */
    private var focusType: OrderEnums.SearchFocusTypes = OrderEnums.SearchFocusTypes.PICKUP


    companion object

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
    }

    fun setFocusType(focusType: OrderEnums.SearchFocusTypes) {
        this.focusType = focusType
    }

    /**
     * Shows these favourites with the category texts of the "add" rows. A full refresh is used
     * because the error row, the count and the view types may all change.
     */
    fun updateFavourites(favorites: UserFavouritesList, categoryMedia: CategoryMedia?) {
        this.favorites = favorites
        this.categoryMedia = categoryMedia
        notifyDataSetChanged()
    }

    fun setAddressClickListener(addressClickListener: SearchAddressListener) {
        listener = addressClickListener
    }

    /**
     * The delegates read the row text and focusType when the node is built, not when the row is
     * bound, so the spoken text follows the latest bind. The first row is read as both text rows
     * plus a button word, and its click label says set as pickup or set as destination, chosen by
     * focusType.
     */
    private fun setAccessibilityDelegates(holder: FavoriteViewHolder) {
        holder.firstRow.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                info?.text = "${holder.firstRow.text} ${holder.secondRow.text} ${GettApplication.getContext().getString(R.string.redesign_accessibility_button)}"
                info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, "${GettApplication.getContext().getString(R.string.redesign_accessibility_set_as)} ${if (focusType == OrderEnums.SearchFocusTypes.PICKUP) GettApplication.getContext().getString(R.string.redesign_accessibility_pickup) else GettApplication.getContext().getString(R.string.redesign_accessibility_destination)}"))

            }
        }
        holder.moreButton.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                info?.text = GettApplication.getContext().getString(R.string.redesign_accessibility_edit_favorite)
                info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,GettApplication.getContext().getString(R.string.redesign_accessibility_edit_favorite_hint)))

            }
        }
    }


    /**
     * Types: 1 is an add row, 2 a saved home or work, 3 a custom favourite and 4 the error row.
     * For example, with a home but no work saved, position 0 gives 2, position 1 gives 1 and
     * position 4 gives 3. With an error, every position gives 4.
     */
    override fun getItemViewType(position: Int): Int {
        return if (favorites.hasError()) {
            4
        } else if (position == 0) {
            // Home
            if (favorites.hasHome()) 2 else 1
        } else if (position == 1) {
            // Work
            if (favorites.hasWork()) 2 else 1
        } else {
            3
        }
    }

    /**
     * Casts by view type, so the holder class must match what onCreateViewHolder built for that
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 1) {
            bindCategoryAddress(holder as FavoriteViewHolder, position)
        } else if (holder.itemViewType == 2) {
            bindHomeWork(holder as FavoriteViewHolder, position)
        } else if (holder.itemViewType == 3) {
            bindCustomFavourite(holder as FavoriteViewHolder, position)
        } else if (holder.itemViewType == 4) {
            bindAddError(holder as AddError, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1 || viewType == 2 || viewType == 3) {
            val binding = FavoriteAddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FavoriteViewHolder(binding)
        } else if (viewType == 4) {
            val binding = ErrorLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AddError(binding)
        } else {
            val binding = LocationAddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LocationAddressViewHolder(binding)
        }
    }

    /**
     * An add row has only a title, so the description and the more button are hidden. Position 0
     * sends 1 and any other position sends 2 as the type given to onAddNewFavourite, along with
     * true.
     */
    private fun bindCategoryAddress(holder: FavoriteViewHolder, position: Int) {
        holder.secondRow.visibility = View.GONE
        holder.moreButton.visibility = View.GONE

        val addFavouriteType: Int
        if (position == 0) {
            // Home
            addFavouriteType = 1
            holder.img.setImageResource(R.drawable.ic_search_home_new)
            holder.firstRow.text = categoryMedia?.titles?.addHomeTitle
        } else {
            // Work
            addFavouriteType = 2
            holder.img.setImageResource(R.drawable.ic_search_work_new)
            holder.firstRow.text = categoryMedia?.titles?.addWorkTitle
        }
        holder.addressFavouriteItem.setOnClickListener {
            Logger.log("onAddNewFavourite")
            listener?.onAddNewFavourite(addFavouriteType, true)
        }

        setAccessibilityDelegates(holder)

    }

    private fun bindCustomFavourite(holder: FavoriteViewHolder, position: Int) {
        // Custom favourites start after the home and work rows, so position 4 reads
        // customFavorites[2]. This needs itemsCount to be no more than two plus the size of the
        // custom list.
        val favourite: FavoriteGeocode = favorites.customFavorites[position - 2]

        holder.firstRow.text = favourite.favoriteName
        holder.secondRow.text = favourite.getDescription(FavouriteEnums.FavouriteStates.EDIT_FAVORITE)
        holder.img.setImageResource(R.drawable.other_favorites)
        holder.secondRow.setVisibleOrGone(!holder.secondRow.text.isNullOrEmpty())


        // The handlers read the favourite back from the tag at tap time, so they use whatever this
        // holder was last bound to.
        holder.itemView.tag = favourite

        holder.addressFavouriteItem.setOnClickListener {
            Logger.log("editFavorite addressFavouriteItem")

            val selectedAddress = holder.itemView.tag as FavoriteGeocode

            // The sub type is written onto the favourite object itself before it reaches the
            // listener.
            selectedAddress.setSubType(FavoriteAddressType.OTHER.toString())

            // layoutPosition is read at tap time, so it reflects the row's current place rather
            // than the position it was bound at.
            handleFavouriteClick(selectedAddress, holder.layoutPosition, locationsType)
        }

        holder.moreButton.setOnClickListener {
            Logger.log("editFavorite addressFavouriteItem")
            // The more button sends 3 here, where the home and work rows send 1 and 2.
            Analytics.instance().trackFavouriteAction(3)

            val selectedAddress = holder.itemView.tag as FavoriteGeocode

            selectedAddress.setSubType("other")

            listener?.onEditFavouriteClick(selectedAddress, holder.layoutPosition, locationsType)
        }

        setAccessibilityDelegates(holder)

    }

    /**
     * Reached only when hasHome or hasWork is true for that position. The tag holds the saved home
     * or work favourite, and favoriteAddressType, fixed at bind time, becomes its sub type on
     * either kind of tap.
     */
    private fun bindHomeWork(holder: FavoriteViewHolder, position: Int) {
        val favoriteAddressType: String
        if (position == 0) {
            // Home
            favoriteAddressType = FavoriteAddressType.HOME.toString()
            holder.img.setImageResource(R.drawable.ic_search_home_new)
            holder.firstRow.text = categoryMedia?.titles?.homeTitle
            holder.secondRow.text = favorites.homeFavorite?.getDescription(FavouriteEnums.FavouriteStates.EDIT_HOME)
            holder.itemView.tag = favorites.homeFavorite
        } else {
            // Work
            favoriteAddressType = FavoriteAddressType.WORK.toString()
            holder.img.setImageResource(R.drawable.ic_search_work_new)
            holder.firstRow.text = categoryMedia?.titles?.workTitle
            holder.secondRow.text = favorites.workFavorite?.getDescription(FavouriteEnums.FavouriteStates.EDIT_WORK)
            holder.itemView.tag = favorites.workFavorite
        }
        // The description row collapses when the favourite has no description, so the title stands
        // alone.
        holder.secondRow.setVisibleOrGone(!holder.secondRow.text.isNullOrEmpty())

        holder.addressFavouriteItem.setOnClickListener {
            Logger.log("editHomeWork addressFavouriteItem")

            val selectedAddress = holder.itemView.tag as FavoriteGeocode

            selectedAddress.setSubType(favoriteAddressType)

            handleFavouriteClick(selectedAddress, holder.layoutPosition, locationsType)
        }

        holder.moreButton.setOnClickListener {
            Logger.log("editHomeWork moreButton")
            // Uses the bind-time position captured by the lambda to send 1 for position 0 and 2
            // otherwise.
            if (position == 0) {
                Analytics.instance().trackFavouriteAction(1)
            } else {
                Analytics.instance().trackFavouriteAction(2)
            }

            val selectedAddress = holder.itemView.tag as FavoriteGeocode

            selectedAddress.setSubType(favoriteAddressType)

            listener?.onEditFavouriteClick(selectedAddress, holder.layoutPosition, locationsType)
        }

        setAccessibilityDelegates(holder)

    }

    /**
     * A favourite flagged as the shown current location goes to onCurrentLocationClick without the
     * address itself, and any other goes to onAddressClick. A null locationsType is sent as an
     * empty string.
     */
    private fun handleFavouriteClick(address: Geocode, position: Int, locationsType: String?) {
        if (address.isCurrentLocationShown) {
            Analytics.instance().trackCurrentLocationShown()
            listener?.onCurrentLocationClick(position, locationsType.orEmpty())
        } else {
            listener?.onAddressClick(address, position, locationsType.orEmpty())
        }
    }

    /**
     * Same effect as updateFavourites: both fields are replaced and every row is redrawn.
     */
    fun updateData(userFavorites: UserFavouritesList, categoryMedia: CategoryMedia?) {
        this.favorites = userFavorites
        this.categoryMedia = categoryMedia
        notifyDataSetChanged()
    }

    private fun bindAddError(holder: AddError, position: Int) {
        // The default label is set only when the button has no text, so a label that is already
        // there is kept.
        if (holder.retryButton.text.isNullOrEmpty()) {
            holder.retryButton.setText(GettApplication.getContext().resources.getString(R.string.general_pop_up_dialog_general_error_cta))
        }
        holder.retryButton.setOnClickListener {
            Logger.log("onAddNewFavourite")
            // Shows loading on the button, then asks the listener to retry; this adapter never
            // hides the loading state itself.
            holder.retryButton.showLoading()
            listener?.onErrorFavouriteClicked()
        }
    }


    /**
     * Must agree with getItemViewType: with an error there is exactly one row, of type 4.
     * Otherwise itemsCount sets the count, and positions 0 and 1 are always treated as home and
     * work.
     */
    override fun getItemCount(): Int {
        return if (favorites.hasError()) {
            1
        } else {
            favorites.itemsCount
        }
    }
}
