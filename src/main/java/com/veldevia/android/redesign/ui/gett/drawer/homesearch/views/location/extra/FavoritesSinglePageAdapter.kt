package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.FavoriteAddressItemBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.gettdesign.R as DesignR
import unnamed.Analytics
import unnamed.LocationsViewCallback
import unnamed.Logger

/**
 * The favourites page of the home search's location pager: home first, work second (each an
 * "add" prompt while unset), then the custom favourites. A tap on a set favourite selects its
 * address, its more button edits it, and an "add" prompt asks for a new home (1) or work (2)
 * favourite.
 */
class FavoritesSinglePageAdapter : RecyclerView.Adapter<FavoritesSinglePageAdapter.FavoriteViewHolder>() {

    private var listener: LocationsViewCallback? = null
    private var texts: SearchAddressTexts? = null
    private var favorites = UserFavouritesList()
    private var locationsType = ""
    private var focusType: SearchFocusTypes = SearchFocusTypes.DESTINATION

    /** Home and work always take the first two rows. */
    override fun getItemCount(): Int = 2 + (favorites.customFavorites?.size ?: 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder =
        FavoriteViewHolder(FavoriteAddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        when (position) {
            0 -> if (favorites.hasHome()) {
                bindFavorite(holder, favorites.home, texts?.favHome, DesignR.drawable.ic_object_home, FavoriteAddressType.HOME, 1)
            } else {
                bindAddPrompt(holder, texts?.favAddHome, DesignR.drawable.ic_object_home, 1)
            }

            1 -> if (favorites.hasWork()) {
                bindFavorite(holder, favorites.work, texts?.favWork, DesignR.drawable.ic_object_suitcase, FavoriteAddressType.WORK, 2)
            } else {
                bindAddPrompt(holder, texts?.favAddWork, DesignR.drawable.ic_object_suitcase, 2)
            }

            else -> {
                val favourite = favorites.customFavorites[position - 2]
                bindFavorite(holder, favourite, favourite.displayName, DesignR.drawable.ic_shape_star_full, FavoriteAddressType.OTHER, 3)
            }
        }
    }

    /** An unset home or work: a title only; a tap asks to add that favourite type. */
    private fun bindAddPrompt(holder: FavoriteViewHolder, title: String?, icon: Int, addFavouriteType: Int) {
        holder.firstRow.text = title
        holder.secondRow.visibility = View.GONE
        holder.moreButton.visibility = View.GONE
        holder.icon.setImageResource(icon)
        holder.container.setOnClickListener {
            Logger.log("onAddNewFavourite")
            listener?.onLocationTypeClicked(addFavouriteType, true)
        }
    }

    /**
     * A set favourite: its title over its address. [actionIndex] (1 home, 2 work, 3 custom) is
     * what the favourite-action analytics event reports for the more button.
     */
    private fun bindFavorite(
        holder: FavoriteViewHolder,
        favourite: FavoriteGeocode,
        title: String?,
        icon: Int,
        type: FavoriteAddressType,
        actionIndex: Int,
    ) {
        holder.firstRow.text = title
        holder.secondRow.text = favourite.getDisplayAddress(true)
        holder.secondRow.setVisibleOrGone(!holder.secondRow.text.isNullOrEmpty())
        holder.moreButton.visibility = View.VISIBLE
        holder.icon.setImageResource(icon)
        holder.container.setOnClickListener {
            Logger.log("favourite selected")
            favourite.setSubType(type.type)
            listener?.onGeocodeClicked(favourite, holder.bindingAdapterPosition, locationsType)
        }
        holder.moreButton.setOnClickListener {
            Logger.log("editFavorite moreButton")
            Analytics.getInstance().trackFavouriteAction(actionIndex)
            favourite.setSubType(type.type)
            listener?.onFavoriteGeocodeClicked(favourite, holder.bindingAdapterPosition, locationsType)
        }
    }

    /** A full refresh: home and work may switch between prompt and favourite. */
    fun setFavorites(userFavorites: UserFavouritesList, searchAddressTexts: SearchAddressTexts?) {
        favorites = userFavorites
        texts = searchAddressTexts
        notifyDataSetChanged()
    }

    fun setAddressClickListener(addressClickListener: LocationsViewCallback) {
        listener = addressClickListener
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
    }

    fun setFocusType(focusType: SearchFocusTypes) {
        this.focusType = focusType
    }

    class FavoriteViewHolder(binding: FavoriteAddressItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val icon = binding.image
        val firstRow = binding.firstRowText
        val secondRow = binding.secondRowText
        val moreButton = binding.moreButton
        val container = binding.addressFavouriteItem
    }
}
