/*
 * Builds route stops from server stop responses and writes them onto a Ride. createFrom turns one
 * BaseStopAddress into a StopDetails: toGeocode converts its location into a GettAddress, the
 * first action supplies the type and user, and the full action list is kept. attachStopsToRide
 * then takes the first geocoded pickup and destination stops, fills the pickup title and subtitle
 * from mandatory pickup data, and stores the pickup, destination and whole list on the ride.
 * allRouteStops goes the other way, rebuilding a pickup and destination list from a ride that has
 * no route stops.
 */
package com.veldevia.android.redesign.model.stops

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.google.android.gms.maps.model.LatLng
import unnamed.PickupData
import unnamed.AirportUtils
import java.io.Serializable

/**
 * equals, hashCode and toString use only the six constructor values, so two stops that differ only
 * in actions, which is set after construction, compare equal.
 */
class StopDetails(val address: GettAddress,
                                    val stopNumber: Int,
                                    val actionType: BaseStopAddress.Actions.ActionsType? = null,
                                    val user: BaseStopAddress.Actions.User? = null,
                                    val mandatoryPickup: BaseStopAddress.Location.MandatoryPickup? = null,
                                    val mandatoryPickupTitleComponents: BaseStopAddress.Location.Address.TitleComponents.Pickup? = null) :
        BaseStopAddress(), Serializable {
    companion object FACTORY {

        @JvmStatic
        fun createFrom(response: BaseStopAddress, indexOfStop: Int): StopDetails {
            // Only the first action gives the type and user. With an empty action list,
            // fromTypeName receives null and user is null.
            val actions = response.actions.firstOrNull()
            return StopDetails(
                    toGettAddress(response.location) ?: GettAddress(Geocode()),
                    indexOfStop,
                    BaseStopAddress.Actions.ActionsType.fromTypeName(actions?.type),
                    response.actions.firstOrNull()?.user,
                    response.location?.mandatoryPickup,
                    response.location?.address?.titleComponents?.pickup
            ).also {
                // actions is not a constructor parameter, so it is copied here, including actions
                // after the first.
                it.actions = response.actions
            }
        }

        fun findStop(stops: List<StopDetails>, stopType: BaseStopAddress.Actions.ActionsType): StopDetails? {
            // Returns the first stop in list order of that type whose address passes
            // hasGeocodeFlag. It can be null even when a stop of that type exists.
            return stops.find { it.actionType == stopType && it.address.hasGeocodeFlag() }
        }

        // Returns null when the location has no coordinates.
        fun toGeocode(location: BaseStopAddress.Location): Geocode? {
            val isPoi = location.address?.poi == true
            val addressTypeText = location.address?.type ?: ""
            return Geocode().apply {
                // This return leaves toGeocode itself, discarding the partly filled Geocode when
                // either coordinate is null.
                this.latitude = location.lat ?: return null
                this.longitude = location.lng ?: return null
                this.source = location.source
                this.fullAddress = location.address?.fullAddress
                this.country = location.address?.country
                this.city = location.address?.city
                this.street = location.address?.street
                this.house = location.address?.house
                this.housing = location.address?.housing
                this.entrance = location.address?.entrance
                this.poiId = location.poiPlace?.id
                this.poiProvider = location.poiPlace?.provider
                this.isPoi = isPoi
                this.zip = location.address?.postCode
                this.state = location.address?.state
                this.title = location.address?.title
                this.addressNotes = location.address?.note
                this.iata = location.address?.iata
                this.placeId = location.addressPlace?.id
                this.provider = location.addressPlace?.provider
                this.isMandatoryPickupOrder = location.mandatoryPickup != null
                // A non-null location type becomes a one-element list, otherwise an empty list.
                this.typeArray = location.type?.let { arrayListOf(it) } ?: arrayListOf()
                setRawAddressType(location.address?.type)
                this.addressType = if (isPoi) "ServerPOI" else null
                // poiType becomes "ServerPOI" only for a POI whose type text is non-empty and
                // accepted by AirportUtils. For example, poi true with type "" gives "none".
                this.poiType = if (isPoi && addressTypeText.isNotEmpty()
                        && AirportUtils.isAirportOrTrainStation(addressTypeText)) this.addressType else "none"
                this.poiProvider = location.poiPlace?.provider
                this.poiId = location.poiPlace?.id
                this.poiName = location.address?.poiName
            }
        }

        fun toGettAddress(location: BaseStopAddress.Location?): GettAddress? {
            // Both a null location and a location without coordinates give null.
            return toGeocode(location ?: return null)?.let { GettAddress(it) } ?: return null
        }

        @JvmStatic
        fun attachStopsToRide(ride: Ride, stops: List<StopDetails>) {
            // An empty list leaves the ride untouched. A non-empty list with no geocoded
            // destination sets destinationLocation to null.
            if (stops.isEmpty()) return
            val baseStop = findStop(stops, BaseStopAddress.Actions.ActionsType.Pickup)
            if (baseStop != null) {
                // Title components take precedence and set both title and subtitle. Only when they
                // are absent does mandatoryPickup set the subtitle alone.
                baseStop.mandatoryPickupTitleComponents?.run {
                    baseStop.address.geocode.pickupTitle = this.pickupTitle
                    baseStop.address.geocode.pickupSubtitle = this.pickupSubtitle
                } ?: run {
                    baseStop.mandatoryPickup?.run {
                        baseStop.address.geocode.pickupSubtitle = this.addressSubtitle
                    }
                }
                // When only a subtitle is known, the geocode's own title is used as the pickup
                // title, so the pickup never shows a subtitle without a title.
                if (baseStop.address.geocode.pickupSubtitle != null && baseStop.address.geocode.pickupTitle == null) {
                    baseStop.address.geocode.pickupTitle = baseStop.address.geocode.title
                }
                // If no geocoded pickup stop is found, the ride keeps its previous pickupLocation.
                ride.pickupLocation = baseStop.address.geocode
            }
            val destination = findStop(stops, BaseStopAddress.Actions.ActionsType.Destination)?.address?.geocode
            ride.destinationLocation = destination
            // Stores the whole list, including stops that findStop skipped.
            ride.routeStops = stops
        }
    }

    override fun isPickup(): Boolean {
        return actionType == BaseStopAddress.Actions.ActionsType.Pickup
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StopDetails) return false

        if (address != other.address) return false
        if (stopNumber != other.stopNumber) return false
        if (actionType != other.actionType) return false
        if (user != other.user) return false
        if (mandatoryPickup != other.mandatoryPickup) return false
        if (mandatoryPickupTitleComponents != other.mandatoryPickupTitleComponents)
            return false

        return true
    }

    override fun toMapPosition(): PickupData {
        // Always reports a known position, built from the stop's geocode coordinates.
        return PickupData.PickupDataKnown(
                LatLng(
                        address.geocode.latitude,
                        address.geocode.longitude
                )
        )
    }

    override fun toString(): String {
        return "StopDetails(address=$address, stopNumber=$stopNumber, actionType=$actionType, user=$user, mandatoryPickup=$mandatoryPickup, mandatoryPickupTitleComponents=$mandatoryPickupTitleComponents)"
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + stopNumber.hashCode()
        result = 31 * result + (actionType?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (mandatoryPickup?.hashCode() ?: 0)
        result = 31 * result + (mandatoryPickupTitleComponents?.hashCode() ?: 0)
        return result
    }
}

/**
 * The ride's whole route as stops, pickup first: its route stops when it has them (a ride the server sent), else the
 * pickup and the destination it was ordered with (the ride an order makes, OrderData.toRide).
 */
val Ride.allRouteStops: List<StopDetails>
    get() = (routeStops ?: emptyList()).filterNotNull().ifEmpty {
        // Stop numbers are fixed at 0 and 1 and null locations are dropped, so a ride with only a
        // destination yields one stop numbered 1, and a ride with neither yields an empty list.
        listOfNotNull(
            pickupLocation?.let { StopDetails(GettAddress(it), 0, BaseStopAddress.Actions.ActionsType.Pickup) },
            destinationLocation?.let { StopDetails(GettAddress(it), 1, BaseStopAddress.Actions.ActionsType.Destination) },
        )
    }
