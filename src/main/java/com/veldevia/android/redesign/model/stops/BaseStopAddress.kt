/*
 * Models one stop of an order (pickup, intermediate stop or destination) as Gson-annotated,
 * `Serializable` data: a nullable `Location`, a wire `type` string and a list of `Actions`.
 * `createLocation` turns a legacy `Geocode`, plus an optional mandatory-pickup selection, into a
 * `Location` tree, while `toMapPosition` reduces the stored location to a `PickupData` for the
 * map. `StopType` and `Actions.ActionsType` map between wire strings and enums, and
 * `StopType.typeNameOf` links action kinds to stop kinds. `buildStopAddresses` assembles the
 * ordered stop list for a request from geocodes, using the `StopAddressOrderRequestDetails`
 * subclass.
 */
package com.veldevia.android.redesign.model.stops

import android.text.TextUtils
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.toStringOrNullIfEmpty
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.PickupData

open class BaseStopAddress : Serializable {

    /**
     * Nullable. `toMapPosition` treats a missing location the same as missing coordinates.
     */
    @SerializedName("location")
    var location: Location? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("actions")
    var actions: List<Actions> = listOf()

    /**
     * Because `StopType.fromTypeName` falls back to `Pickup`, a null or unrecognised `type` also
     * counts as a pickup. For example, null gives true and "on_going" gives false.
     */
    open fun isPickup(): Boolean {
        return StopType.fromTypeName(type) == StopType.Pickup
    }

    /**
     * Builds a new `Location` only from its arguments. It neither reads nor sets this object's
     * `location`, so a caller that wants it stored must assign the result itself.
     */
    fun createLocation(
        geocode: Geocode,
        userSelection: MandatoryPickupUserSelection?
    ): Location {
        val latitude = geocode.effectiveLatitudeString.toDouble()
        val longitude = geocode.effectiveLongitudeString.toDouble()
        // `firstType` feeds both the location-level `type` and, below, the address-level `type`,
        // so the two always carry the same value.
        val locationType = geocode.firstType.toStringOrNullIfEmpty()
        val locationSource = geocode.source.toStringOrNullIfEmpty()
        // `fullAddress` and `title` are copied as they are. Every other text field goes through
        // `toStringOrNullIfEmpty`.
        val addressFullAddress = geocode.fullAddress
        val addressCountry = geocode.country.toStringOrNullIfEmpty()
        val addressCity = geocode.city.toStringOrNullIfEmpty()
        val addressStreet = geocode.street.toStringOrNullIfEmpty()
        val addressHouse = geocode.house.toStringOrNullIfEmpty()
        val addressHousing = geocode.housing.toStringOrNullIfEmpty()
        val addressEntrance = geocode.entrance.toStringOrNullIfEmpty()
        // This flag picks which place record is filled below. When it is true only `poiPlace` is
        // set, and when it is false only `addressPlace` is set, so exactly one of them is
        // non-null.
        val addressPoi = geocode.isPoi
        val addressPoiName = geocode.poiName.toStringOrNullIfEmpty()
        val addressPostCode = geocode.zip.toStringOrNullIfEmpty()
        val addressState = geocode.state.toStringOrNullIfEmpty()
        val addressTitle = geocode.title
        val addressNote = geocode.addressNotes.toStringOrNullIfEmpty()
        val addressType = geocode.firstType.toStringOrNullIfEmpty()
        val addressIata = geocode.iata.toStringOrNullIfEmpty()
        val poiId = geocode.poiId.toStringOrNullIfEmpty()
        val poiProvider = geocode.poiProvider.toStringOrNullIfEmpty()
        val placeId = geocode.placeId.toStringOrNullIfEmpty()
        val provider = geocode.provider.toStringOrNullIfEmpty()
        // Both mandatory-pickup values use the same condition. If the geocode flag is false, or no
        // selection is given, both `mandatoryPickup` and `titleComponents` stay null together.
        val mandatoryPickup: Location.MandatoryPickup? =
            if (geocode.isMandatoryPickupOrder && userSelection != null) {
                Location.MandatoryPickup.fromUserSelection(userSelection)
            } else {
                null
            }
        val titleComponents: Location.Address.TitleComponents? =
            if (geocode.isMandatoryPickupOrder && userSelection != null) {
                Location.Address.TitleComponents(
                    pickup = Location.MandatoryPickup.toTitlePickup(userSelection),
                )
            } else {
                null
            }
        return Location(
            lat = latitude,
            lng = longitude,
            type = locationType,
            source = locationSource,
            address = Location.Address(
                fullAddress = addressFullAddress,
                country = addressCountry,
                city = addressCity,
                street = addressStreet,
                house = addressHouse,
                housing = addressHousing,
                entrance = addressEntrance,
                poi = addressPoi,
                poiName = addressPoiName,
                postCode = addressPostCode,
                state = addressState,
                title = addressTitle,
                note = addressNote,
                type = addressType,
                iata = addressIata,
                titleComponents = titleComponents,
            ),
            poiPlace = if (addressPoi) Location.PoiPlace(
                id = poiId,
                provider = poiProvider
            ) else null,
            addressPlace = if (!addressPoi) Location.AddressPlace(
                id = placeId,
                provider = provider
            ) else null,
            mandatoryPickup = mandatoryPickup,
        )
    }

    // Known position only when both coordinates are present.
    open fun toMapPosition(): PickupData {
        // Each `let` returns null when its coordinate is null. A null `location` short-circuits
        // the same way, so every one of these cases reaches `PickupDataUnknown`.
        return location?.lat?.let { latitude ->
            location?.lng?.let { longitude ->
                PickupData.PickupDataKnown(
                    LatLng(
                        latitude,
                        longitude
                    )
                )
            }
        } ?: PickupData.PickupDataUnknown
    }

    /**
     * Every property has a default, so a `Location` can be built with any subset of fields.
     * `createLocation` fills `poiPlace` or `addressPlace`, never both.
     */
    data class Location(
        @SerializedName("lat")
        val lat: Double? = null,
        @SerializedName("lng")
        val lng: Double? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("source")
        val source: String? = null,
        @SerializedName("address")
        val address: Address? = null,
        @SerializedName("poi_place")
        val poiPlace: PoiPlace? = null,
        @SerializedName("address_place")
        val addressPlace: AddressPlace? = null,
        @SerializedName("mandatory_pickup")
        val mandatoryPickup: MandatoryPickup? = null,
    ) : Serializable {

        /**
         * Some property names differ from their JSON keys: `note` maps to "notes" and `postCode`
         * maps to "postcode".
         */
        data class Address(
            @SerializedName("full_address")
            val fullAddress: String? = null,
            @SerializedName("country")
            val country: String? = null,
            @SerializedName("city")
            val city: String? = null,
            @SerializedName("street")
            val street: String? = null,
            @SerializedName("house")
            val house: String? = null,
            @SerializedName("housing")
            val housing: String? = null,
            @SerializedName("entrance")
            val entrance: String? = null,
            @SerializedName("poi")
            val poi: Boolean? = null,
            @SerializedName("poi_name")
            val poiName: String? = null,
            @SerializedName("postcode")
            val postCode: String? = null,
            @SerializedName("state")
            val state: String? = null,
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("notes")
            val note: String? = null,
            @SerializedName("type")
            val type: String? = null,
            @SerializedName("iata")
            val iata: String? = null,
            @SerializedName("title_components")
            val titleComponents: TitleComponents? = null,
        ) : Serializable {

            /**
             * `createLocation` fills this only for mandatory-pickup orders, and then only its
             * `pickup` part.
             */
            data class TitleComponents(
                @SerializedName("pickup")
                val pickup: Pickup? = null,
            ) : Serializable {

                /**
                 * `toTitlePickup` sets only `pickupTitle` and `pickupSubtitle`. The zone, group
                 * and point titles stay null on that path.
                 */
                data class Pickup(
                    @SerializedName("zone_title")
                    val zoneTitle: String? = null,
                    @SerializedName("group_title")
                    val groupTitle: String? = null,
                    @SerializedName("point_title")
                    val pointTitle: String? = null,
                    @SerializedName("pickup_title")
                    val pickupTitle: String? = null,
                    @SerializedName("pickup_subtitle")
                    val pickupSubtitle: String? = null,
                ) : Serializable
            }
        }

        data class PoiPlace(
            @SerializedName("id")
            val id: String? = null,
            @SerializedName("provider")
            val provider: String? = null,
        ) : Serializable

        data class AddressPlace(
            @SerializedName("id")
            val id: String? = null,
            @SerializedName("provider")
            val provider: String? = null,
        ) : Serializable

        /**
         * Unlike its sibling data classes, this is a plain class with mutable properties, filled
         * step by step in `fromUserSelection`. The property `addressSubtitle` is serialised under
         * the key "address_title".
         */
        class MandatoryPickup : Serializable {

            @SerializedName("address_title")
            var addressSubtitle: String? = null

            @SerializedName("area_id")
            var areaId: Int? = null

            @SerializedName("group_id")
            var groupId: Int? = null

            @SerializedName("point_id")
            var pointId: Int? = null

            @SerializedName("zone_id")
            var zoneId: Int? = null

            companion object {
                /**
                 * Copies the four ids straight from the selection and takes the subtitle from the
                 * selection's `toString()` text.
                 */
                fun fromUserSelection(userSelection: MandatoryPickupUserSelection): MandatoryPickup {
                    val mandatoryPickup = MandatoryPickup()
                    mandatoryPickup.areaId = userSelection.areaId
                    mandatoryPickup.pointId = userSelection.pointId
                    // The subtitle is assigned only when the string form is non-empty. Otherwise
                    // it keeps its null default.
                    if (!TextUtils.isEmpty(userSelection.toString().toStringOrNullIfEmpty())) {
                        mandatoryPickup.addressSubtitle =
                            userSelection.toString().toStringOrNullIfEmpty()
                    }
                    mandatoryPickup.groupId = userSelection.groupId
                    mandatoryPickup.zoneId = userSelection.zoneId
                    return mandatoryPickup
                }

                /**
                 * Its `pickupSubtitle` comes from the same `toString()` text that
                 * `fromUserSelection` stores as `addressSubtitle`, so the two match for one
                 * selection.
                 */
                fun toTitlePickup(userSelection: MandatoryPickupUserSelection): Address.TitleComponents.Pickup {
                    return Address.TitleComponents.Pickup(
                        pickupTitle = userSelection.title.toStringOrNullIfEmpty(),
                        pickupSubtitle = userSelection.toString().toStringOrNullIfEmpty(),
                    )
                }
            }
        }
    }

    /**
     * Inside this class, `User` resolves to the nested `Actions.User` rather than the imported
     * legacy `User`.
     */
    data class Actions(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("user")
        val user: User? = null,
        @SerializedName("parcel")
        val parcel: Parcel? = null,
    ) : Serializable {

        enum class ActionsType(val typeName: String) {
            Pickup("pick_up"),
            Destination("drop_off"),
            Stop("stop_by"),
            ;

            companion object {
                /**
                 * Null or unrecognised strings give null here, unlike `StopType.fromTypeName`,
                 * which falls back to `Pickup`.
                 */
                fun fromTypeName(actionType: String?): ActionsType? {
                    return when (actionType) {
                        Pickup.typeName -> Pickup
                        Destination.typeName -> Destination
                        Stop.typeName -> Stop
                        else -> null
                    }
                }
            }
        }

        data class User(
            @SerializedName("global_id")
            val globalId: Int? = null,
            @SerializedName("name")
            val name: String? = null,
            @SerializedName("phone")
            val phone: String? = null,
            @SerializedName("vip")
            val vip: Vip? = null,
        ) : Serializable {

            data class Vip(
                @SerializedName("is_vip")
                val isVip: Boolean? = null,
                @SerializedName("level")
                val level: Int? = null,
            ) : Serializable
        }

    }

    /**
     * Declared at the outer level but used as the type of `Actions.parcel`.
     */
    data class Parcel(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("id")
        val id: String? = null,
    ) : Serializable

    /**
     * Wire values for `BaseStopAddress.type`, which differ from the action strings (for example
     * "origin" rather than "pick_up").
     */
    enum class StopType(val typeName: String) {
        Pickup("origin"),
        Destination("destination"),
        StopPoint("on_going"),
        ;

        companion object {
            // Unknown or missing values fall back to Pickup.
            fun fromTypeName(stopType: String?): StopType {
                // `Pickup` has no branch of its own because the `else` covers it. For example,
                // "destination" gives `Destination`, while "origin", null or "foo" all give
                // `Pickup`.
                return when (stopType) {
                    Destination.typeName -> Destination
                    StopPoint.typeName -> StopPoint
                    else -> Pickup
                }
            }

            /**
             * Converts an action kind to its stop-type string. For example, `ActionsType.Stop`
             * gives "on_going", and a null action gives null.
             */
            fun typeNameOf(actionType: Actions.ActionsType?): String? {
                // The `when` covers all three enum values plus null, so it needs no `else`. A new
                // `ActionsType` value would force a new branch here.
                return when (actionType) {
                    Actions.ActionsType.Pickup -> Pickup.typeName
                    Actions.ActionsType.Destination -> Destination.typeName
                    Actions.ActionsType.Stop -> StopPoint.typeName
                    null -> null
                }
            }
        }
    }

    companion object {

        /**
         * Here `User` is the imported legacy type, because `Actions.User` is not in scope. The
         * result is ordered: the pickup first, then the stop points in list order, then the
         * destination if one is given. For example, two stop points plus a destination give four
         * entries.
         */
        fun buildStopAddresses(
            pickup: Geocode,
            destination: Geocode?,
            stopPoints: List<Geocode>,
            user: User
        ): List<BaseStopAddress> {
            val stops = mutableListOf<BaseStopAddress>()
            // Every stop built here gets a null `contact` and the same `user`.
            stops.add(
                StopAddressOrderRequestDetails(
                    actionType = Actions.ActionsType.Pickup,
                    geocode = pickup,
                    contact = null,
                    user = user,
                )
            )
            stopPoints.forEach { address ->
                stops.add(
                    StopAddressOrderRequestDetails(
                        actionType = Actions.ActionsType.Stop,
                        geocode = address,
                        contact = null,
                        user = user,
                    )
                )
            }
            // With a null destination the list ends at the last stop point, or holds only the
            // pickup when `stopPoints` is empty.
            destination?.let {
                stops.add(
                    StopAddressOrderRequestDetails(
                        actionType = Actions.ActionsType.Destination,
                        geocode = destination,
                        contact = null,
                        user = user,
                    )
                )
            }
            return stops
        }
    }
}
