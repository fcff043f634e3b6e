/*
 * Holds the class, price, route and payment data of one combined response and works out from it
 * which car classes to show and which to preselect. Non-business classes form the regular list and
 * business classes form the pwg list, and pwgFlow decides whether each list keeps only
 * isPwgTransportation classes or only the others. The selection lookups read those lists and use
 * privateClassId, businessClassId and their defaults, except in the future-order flow.
 * updateSelection sets the ids and pwgFlow first and then narrows classesWithPrices, so every
 * later lookup sees the new values.
 */
package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.AvailableCarClassesMedia
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import com.google.gson.annotations.SerializedName

import java.util.Date

class AggregatedResponse : ApiError() {
    var classesWithPrices: List<CarClassWithPrice> = listOf()
    var routes: List<Route> = listOf()
    var prices: List<CarClassPriceInfo> = listOf()
    var methods: List<PaymentMethod> = ArrayList()
    var mandatoryPickupResponse: LoadingState? = null
    var pwgFlow: Boolean = false
    var serviceFlowType: ServiceBarItem2 = ServiceBarItem2.None
    var privateClassId: Int? = null
    var businessClassId: Int? = null
    /**
     * Used only when privateClassId is null; 0 is the fallback whenever no id has been set.
     */
    var defaultPrivateClassId: Int = 0
    var defaultBusinessClassId: Int = 0
    var availableCarClassesMedia: AvailableCarClassesMedia? = null

    fun getRegularCarClasses(): List<CarClass> = getRegularClassesWithPrices().map { it.carClass }

    fun getPwgCarClasses(): List<CarClass> = getPwgClassesWithPrices().map { it.carClass }

    fun getAllCarClasses(): List<CarClass> = getRegularCarClasses() + getPwgCarClasses()

    /**
     * Gives 0 when the regular list is empty, because the lookup returns null.
     */
    fun getPrivateClassId(): Int = findPrivateClassWithPrice()?.carClass?.id ?: 0

    fun getBusinessClassId(): Int = findBusinessClassWithPrice()?.carClass?.id ?: 0

    /**
     * A null selectedRoute counts as not selected, and the first match wins if several are
     * flagged.
     */
    fun findSelectedRoute(): Route? = routes.find { it.selectedRoute == true }

    // In the future-order flow the first class allowing future orders wins; otherwise the
    // selected id (or its default). Falls back to the first class of the list.
    fun findPrivateClassWithPrice(): CarClassWithPrice? =
        getRegularClassesWithPrices().find {
            if (serviceFlowType is ServiceBarItem2.FutureOrder) {
                it.carClass.futureOrderSettings?.isEnable() == true
            } else {
                // Elvis binds tighter than ==, so the id is compared with (privateClassId ?:
                // defaultPrivateClassId); with privateClassId null and a default of 5, only the
                // class with id 5 matches.
                it.carClass.id == privateClassId ?: defaultPrivateClassId
            }
        } ?: getRegularClassesWithPrices().firstOrNull()

    /**
     * Example: with pwgFlow false a non-business class that has isPwgTransportation true is in
     * neither list, and with pwgFlow true it is regular.
     */
    fun getRegularClassesWithPrices(): List<CarClassWithPrice> =
        classesWithPrices.filter {
            if (pwgFlow) {
                !it.carClass.isBusiness && it.carClass.isPwgTransportation
            } else {
                !it.carClass.isBusiness && !it.carClass.isPwgTransportation
            }
        }

    /**
     * Mirrors the regular filter but keeps only business classes, so no class can be in both
     * lists.
     */
    fun getPwgClassesWithPrices(): List<CarClassWithPrice> =
        classesWithPrices.filter {
            if (pwgFlow) {
                it.carClass.isBusiness && it.carClass.isPwgTransportation
            } else {
                it.carClass.isBusiness && !it.carClass.isPwgTransportation
            }
        }

    fun getAllClassesWithPrices(): List<CarClassWithPrice> =
        getRegularClassesWithPrices() + getPwgClassesWithPrices()

    /**
     * Same rules as findPrivateClassWithPrice, applied to the business list with businessClassId
     * and defaultBusinessClassId.
     */
    private fun findBusinessClassWithPrice(): CarClassWithPrice? =
        getPwgClassesWithPrices().find {
            if (serviceFlowType is ServiceBarItem2.FutureOrder) {
                it.carClass.futureOrderSettings?.isEnable() == true
            } else {
                it.carClass.id == businessClassId ?: defaultBusinessClassId
            }
        } ?: getPwgClassesWithPrices().firstOrNull()

    /**
     * Gives Error when no route is selected or the selected route has no polyline; otherwise it
     * copies polyline, uuid and provider into a RouteBuilder.
     */
    fun buildRouteState(): DirectionResult = findSelectedRoute()?.let {
        if (it.polyline != null) {
            RouteBuilder().apply {
                polyline = it.polyline
                uuid = it.uuid
                provider = it.provider
            }
                .run { DirectionResult.Data(this) }
        } else {
            DirectionResult.Error
        }
    } ?: DirectionResult.Error

    fun updateSelection(
        category: String,
        privateClassID: Int,
        businessClassId: Int,
        isPWGFlow: Boolean,
        pickupAddress: GettAddress?,
    ) {
        privateClassId = privateClassID
        this.businessClassId = businessClassId
        pwgFlow = isPWGFlow
        // The filter runs after pwgFlow is updated, so classes outside both lists under the new
        // flag are dropped for good. Each call replaces classesWithPrices, so repeated calls can
        // only narrow it further.
        classesWithPrices = getAllClassesWithPrices().filter { it.carClass.category == category }
        // The mandatory pickup state is cleared only when there is no pickup address; with an
        // address it is left as it was.
        if (pickupAddress == null) mandatoryPickupResponse = null
    }

    fun hasNoClasses() = !hasAnyClasses()

    fun hasAnyClasses(): Boolean =
        getRegularClassesWithPrices().isNotEmpty() || getPwgClassesWithPrices().isNotEmpty()

    /**
     * True only for a business selection when business classes exist and no regular class does.
     */
    fun hasOnlyPwgClasses(selectedAccount: CarClassSelection):Boolean =
        selectedAccount.isBusiness
                && getPwgClassesWithPrices().isNotEmpty()
                && getRegularClassesWithPrices().isEmpty()

    /**
     * The non-business counterpart: regular classes exist and no business class does.
     */
    fun hasOnlyFilteredClasses(selectedAccount: CarClassSelection):Boolean =
        !selectedAccount.isBusiness
                && getPwgClassesWithPrices().isEmpty()
                && getRegularClassesWithPrices().isNotEmpty()

    override fun toString(): String {
        // Reports only the list size, not the entries.
        return "AggregatedResponse(" +
                "classesWithPricesSize=${this.classesWithPrices.size}"
    }

    /**
     * price is nullable, so a class can be listed without price data.
     */
    data class CarClassWithPrice(val carClass: CarClass, val price: CarClassPriceInfo?)

    /**
     * Gson maps these fields from the snake_case JSON keys, and a key that is absent leaves its
     * field null.
     */
    data class Route(
        @SerializedName("uuid")
        val uuid: String? = null,
        @SerializedName("provider")
        val provider: String? = null,
        @SerializedName("polyline")
        val polyline: String? = null,
        @SerializedName("scheduled_at")
        val scheduledAt: Date? = null,
        @SerializedName("distance")
        val distance: Long? = null,
        @SerializedName("duration")
        val duration: Long? = null,
        @SerializedName("duration_unit")
        val durationUnit: String? = null,
        @SerializedName("distance_unit")
        val distanceUnit: String? = null,
        @SerializedName("selected_route")
        val selectedRoute: Boolean? = null
    )
}
