/*
 * Models a ride request that arrives as JSON, through Gson's SerializedName names, and moves
 * between Android components as a Parcelable. RideRequest holds the request id, code info and
 * stops, plus optional source, type, car class, payment and preferences; nested enums and classes
 * describe each part. Every writeToParcel has a creator that must read the same values in the same
 * order. Each nullable object is preceded by an int flag: 0 means null, 1 means the value follows.
 * isValid is the single check that the parts needed for a usable request are present.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.PaymentTypeMapper

/**
 * Every property except preferences is a read-only val. codeInfo and requestId are the only
 * non-null ones, so every other value needs a null check before use.
 */
class RideRequest(
    @SerializedName("ride_request_id") private val requestId: String,
    @SerializedName("source") private val source: Source? = null,
    @SerializedName("type") private val type: Type? = null,
    @SerializedName("code_info") private val codeInfo: CodeInfo,
    @SerializedName("class") private val carClass: CarClass? = null,
    @SerializedName("payment") private val payment: Payment? = null,
    @SerializedName("stops") private val stops: List<BaseStopAddress>? = null,
    @SerializedName("preferences") private var preferences: RidePreferences? = null
) : Serializable, Parcelable {

    /**
     * A null type counts as not business, the same as Private.
     */
    fun isBusiness(): Boolean = type == Type.Business

    fun getRequestId() = requestId

    fun getCodeInfo() = codeInfo

    fun getPreferences() = preferences

    fun getCarClass() = carClass

    fun getStops() = stops

    fun getPayment() = payment

    /**
     * A null carClass is invalid too: the safe call yields null, and null != null is false. A
     * carClass that is present but has null media also fails. Requires stops to be non-null and to
     * pass isNotNullOrEmpty, and codeInfo to report a valid code.
     */
    fun isValid(): Boolean =
        requestId.isNotNullOrEmpty() && codeInfo.hasValidCode()
                && stops != null && stops.isNotNullOrEmpty() && carClass?.getMedia() != null

    /**
     * Compares all eight properties with ==, which delegates to each type's own equals. The stops
     * lists compare element by element under the standard List contract.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RideRequest) return false

        if (requestId != other.requestId) return false
        if (source != other.source) return false
        if (type != other.type) return false
        if (codeInfo != other.codeInfo) return false
        if (carClass != other.carClass) return false
        if (payment != other.payment) return false
        if (stops != other.stops) return false
        if (preferences != other.preferences) return false

        return true
    }

    /**
     * Uses the same eight properties as equals, so equal requests hash alike. For a null property,
     * Kotlin's nullable hashCode gives 0. For example, a request with only id and codeInfo set
     * hashes as (31^7 × id hash) + (31^4 × codeInfo hash).
     */
    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + codeInfo.hashCode()
        result = 31 * result + carClass.hashCode()
        result = 31 * result + payment.hashCode()
        result = 31 * result + stops.hashCode()
        result = 31 * result + preferences.hashCode()
        return result
    }

    override fun toString(): String {
        return "RideRequest(requestId=$requestId, source=$source, type=$type, codeInfo=$codeInfo, carClass=$carClass, payment=$payment, stops=$stops, preferences=$preferences)"
    }

    override fun describeContents(): Int = 0

    /**
     * Sets the parcel layout that RideRequestCreator reads back field by field. For example, with
     * source null and type Business, it writes the id, then 0, then 1 followed by "Business".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(requestId)
        if (source == null) writeInt(0) else {
            writeInt(1)
            source.writeToParcel(this, flags)
        }
        if (type == null) writeInt(0) else {
            writeInt(1)
            type.writeToParcel(this, flags)
        }
        // codeInfo is never null, so it has no flag, and the creator reads it directly.
        codeInfo.writeToParcel(this, flags)
        if (carClass == null) writeInt(0) else {
            writeInt(1)
            carClass.writeToParcel(this, flags)
        }
        if (payment == null) writeInt(0) else {
            writeInt(1)
            payment.writeToParcel(this, flags)
        }
        // Stops are written as a presence flag, then the count, then each element through Java
        // serialization. Two stops give 1, 2, stop, stop. An empty list gives 1, 0.
        if (stops == null) writeInt(0) else {
            writeInt(1)
            writeInt(stops.size)
            stops.forEach {
                writeSerializable(it)
            }
        }
        // preferences is a var, so a local copy is needed for the null check to smart-cast. Inside
        // with(dest), plain this is the Parcel, so the property is reached through
        // this@RideRequest.
        val preferences = this@RideRequest.preferences
        if (preferences == null) writeInt(0) else {
            writeInt(1)
            preferences.writeToParcel(this, flags)
        }
    }

    /**
     * Gson maps the JSON strings to these constants. The parcel instead carries the Kotlin
     * constant name, so RecurrentRide travels as "RecurrentRide".
     */
    enum class Source : Serializable, Parcelable {
        @SerializedName("web")
        Web,

        @SerializedName("mobile")
        Mobile,

        @SerializedName("api")
        Api,

        @SerializedName("reccurent_ride")
        RecurrentRide,

        @SerializedName("carpool")
        Carpool;
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Source> {
                // valueOf throws IllegalArgumentException for a name that matches no constant. The
                // !! throws if the parcel holds a null string here.
                override fun createFromParcel(parcel: Parcel): Source = valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<Source?> = arrayOfNulls(size)
            }
        }
    }

    enum class Type : Serializable, Parcelable {
        @SerializedName("private")
        Private,

        @SerializedName("business")
        Business;
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Type> {
                override fun createFromParcel(parcel: Parcel): Type = valueOf(parcel.readString()!!)

                override fun newArray(size: Int): Array<Type?> = arrayOfNulls(size)
            }

            /**
             * Turns a boolean into a Type: true gives Business, false gives Private.
             */
            fun fromFlag(business: Boolean) = when (business) {
                false -> Private
                true -> Business
            }
        }
    }

    /**
     * paymentType is required. paymentMethodType may be null and is written and read as a plain
     * nullable string.
     */
    class Payment(
        @SerializedName("payment_type") private val paymentType: String,
        @SerializedName("payment_method_type") private val paymentMethodType: String?
    ) : Serializable, Parcelable {

        companion object PaymentCompanion {
            /**
             * Returns the name PaymentTypeMapper gives for the id, or "none" when it returns null.
             */
            fun getPaymentTypeName(paymentId: Int): String
                    = PaymentTypeMapper.getName(paymentId) ?: "none"

            @JvmField
            val CREATOR = object : Parcelable.Creator<Payment> {
                // Reads the two strings in the order writeToParcel writes them. Only the first is
                // forced non-null.
                override fun createFromParcel(parcel: Parcel): Payment = Payment(parcel.readString()!!, parcel.readString())

                override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
            }
        }

        fun getPaymentMethodType() = paymentMethodType

        /**
         * Matching ignores case: "CASH" gives 1, "Credit_Card" gives 4, "voucher" gives 2, and any
         * other string, including an empty one, gives 0.
         */
        fun getPaymentTypeCode() = when {
            paymentType.equals("Cash", true) -> 1
            paymentType.equals("credit_card", true) -> 4
            paymentType.equals("voucher", true) -> 2
            else -> 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Payment) return false

            if (paymentType != other.paymentType) return false
            if (paymentMethodType != other.paymentMethodType) return false

            return true
        }

        /**
         * Follows equals: it combines both fields, with a null method type counted as 0.
         */
        override fun hashCode(): Int {
            var result = paymentType.hashCode()
            result = 31 * result + (paymentMethodType?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Payment(paymentType=$paymentType, paymentMethodType=$paymentMethodType)"

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(paymentType)
            writeString(paymentMethodType)
        }
    }

    /**
     * All four properties are optional, so a CarClass with nothing set is allowed and parcels as
     * 0, null, null, 0.
     */
    class CarClass(
        @SerializedName("category") private val category: Category? = null,
        @SerializedName("subcategory") private val subCategory: String? = null,
        @SerializedName("uuid") private val uuid: String? = null,
        @SerializedName("media") private val media: SettingsAndMedia? = null
    ) : Serializable, Parcelable {

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<CarClass> {
                // Mirrors writeToParcel: a flag and the category, subcategory, uuid, then a flag
                // and the media.
                override fun createFromParcel(parcel: Parcel): CarClass = CarClass(
                    if (parcel.readInt() == 0) null else Category.Companion.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else SettingsAndMedia.Companion.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int): Array<CarClass?> = arrayOfNulls(size)
            }
        }

        fun getSubCategory() = subCategory

        fun getUuid() = uuid

        fun getMedia() = media

        /**
         * Is false whenever category is null or Delivery, whatever isPWG says about the
         * subcategory.
         */
        fun isTransportationSubCategoryOne() =
            category == Category.Transportation && CarClassSubCategory.isPWG(subCategory)

        /**
         * Uses the same category gate as the method above, but applies the isTaxiLine check to the
         * subcategory.
         */
        fun isTransportationSubCategoryTwo() =
            category == Category.Transportation && CarClassSubCategory.isTaxiLine(subCategory)

        /**
         * SettingsAndMedia does not override equals. So two CarClass objects with equal text but
         * separate media instances are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CarClass) return false

            if (category != other.category) return false
            if (subCategory != other.subCategory) return false
            if (uuid != other.uuid) return false
            if (media != other.media) return false

            return true
        }

        override fun hashCode(): Int {
            // category may be null; Kotlin's nullable hashCode then returns 0, so there is no
            // exception here.
            var result = category.hashCode()
            result = 31 * result + (subCategory?.hashCode() ?: 0)
            result = 31 * result + (uuid?.hashCode() ?: 0)
            result = 31 * result + (media?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "CarClass(category=$category, subCategory=$subCategory, uuid=$uuid, media=$media)"

        override fun describeContents(): Int = 0

        /**
         * The order here is the exact read order of CREATOR above. Reordering one side alone
         * shifts every later read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            if (category == null) writeInt(0) else {
                writeInt(1)
                category.writeToParcel(this, flags)
            }
            writeString(subCategory)
            writeString(uuid)
            if (media == null) writeInt(0) else {
                writeInt(1)
                media.writeToParcel(this, flags)
            }
        }

        /**
         * Parcels by constant name, the same way Source and Type do.
         */
        enum class Category : Serializable, Parcelable {
            @SerializedName("transportation")
            Transportation,

            @SerializedName("delivery")
            Delivery;
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(name)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Category> {
                    override fun createFromParcel(parcel: Parcel): Category = valueOf(parcel.readString()!!)

                    override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
                }

                /**
                 * Only a case-insensitive "delivery" gives Delivery. Any other input, including ""
                 * or a misspelling, falls back to Transportation.
                 */
                fun parse(category: String): Category {
                    return when {
                        category.equals("delivery", true) -> Delivery
                        else -> Transportation
                    }
                }
            }
        }

        /**
         * Holds twelve text fields, each defaulting to "" so an object built without JSON values
         * never holds null. The fields change through setters or through Gson. There is no equals
         * override, so comparison is by instance.
         */
        class SettingsAndMedia : Serializable, Parcelable {

            @SerializedName("page_header")
            private var pageHeader: String = ""

            @SerializedName("page_image")
            private var pageImage: String = ""

            @SerializedName("page_title")
            private var pageTitle: String = ""

            @SerializedName("1_st_bullet_title")
            private var bullet1stTitle: String = ""

            @SerializedName("1_st_bullet_subtitle")
            private var bullet1stSubtitle: String = ""

            @SerializedName("2_nd_bullet_title")
            private var bullet2ndSTitle: String = ""

            @SerializedName("2_nd_bullet_subtitle")
            private var bullet2ndSubtitle: String = ""

            @SerializedName("instructions_disclaimer")
            private var instructionsDisclaimer: String = ""

            @SerializedName("code_title")
            private var codeTitle: String = ""

            @SerializedName("ride_details_disclaimer")
            private var rideDetailsDisclaimer: String = ""

            @SerializedName("drawer_bottom_disclaimer")
            private var drawerBottomDisclaimer: String = ""

            @SerializedName("map_tooltip")
            private var mapTooltip: String = ""

            fun getPageTitle(): String {
                return pageTitle
            }

            fun setPageTitle(pageTitle: String) {
                this.pageTitle = pageTitle
            }

            fun getPageHeader(): String = pageHeader

            fun getPageImage(): String = pageImage

            fun getBullet1stTitle(): String = bullet1stTitle

            fun getBullet1stSubtitle(): String = bullet1stSubtitle

            fun getBullet2ndSubtitle(): String = bullet2ndSubtitle

            fun setPageHeader(pageHeader: String) {
                this.pageHeader = pageHeader
            }

            fun setPageImage(pageImage: String) {
                this.pageImage = pageImage
            }

            fun setBullet1stTitle(bullet1stTitle: String) {
                this.bullet1stTitle = bullet1stTitle
            }

            fun setBullet1stSubtitle(bullet1stSubtitle: String) {
                this.bullet1stSubtitle = bullet1stSubtitle
            }

            fun getBullet2ndSTitle(): String {
                return bullet2ndSTitle
            }

            fun setBullet2ndSTitle(bullet2ndSTitle: String) {
                this.bullet2ndSTitle = bullet2ndSTitle
            }

            fun setBullet2ndSubtitle(bullet2ndSubtitle: String) {
                this.bullet2ndSubtitle = bullet2ndSubtitle
            }

            fun setInstructionsDisclaimer(instructionsDisclaimer: String) {
                this.instructionsDisclaimer = instructionsDisclaimer
            }

            fun getCodeTitle(): String {
                return codeTitle
            }

            fun setCodeTitle(codeTitle: String) {
                this.codeTitle = codeTitle
            }

            fun setRideDetailsDisclaimer(rideDetailsDisclaimer: String) {
                this.rideDetailsDisclaimer = rideDetailsDisclaimer
            }

            fun getDrawerBottomDisclaimer(): String {
                return drawerBottomDisclaimer
            }

            fun setDrawerBottomDisclaimer(drawerBottomDisclaimer: String) {
                this.drawerBottomDisclaimer = drawerBottomDisclaimer
            }

            fun getMapTooltip(): String {
                return mapTooltip
            }

            fun setMapTooltip(mapTooltip: String) {
                this.mapTooltip = mapTooltip
            }

            override fun describeContents(): Int = 0

            /**
             * Every text field goes into the parcel here, in declaration order. The creator below
             * must read them in the same order, or the fields written after media in CarClass are
             * misread.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(pageHeader)
                writeString(pageImage)
                writeString(pageTitle)
                writeString(bullet1stTitle)
                writeString(bullet1stSubtitle)
                writeString(bullet2ndSTitle)
                writeString(bullet2ndSubtitle)
                writeString(instructionsDisclaimer)
                writeString(codeTitle)
                writeString(rideDetailsDisclaimer)
                writeString(drawerBottomDisclaimer)
                writeString(mapTooltip)
            }

            companion object {
                @JvmField val CREATOR = object : Parcelable.Creator<SettingsAndMedia> {
                    // The instance is built from defaults, then each text field written by
                    // writeToParcel is read back in the same order.
                    override fun createFromParcel(parcel: Parcel): SettingsAndMedia = SettingsAndMedia().apply {
                        // readString is typed as nullable in Kotlin; the elvis keeps each field
                        // non-null by storing "" for a null read.
                        pageHeader = parcel.readString() ?: ""
                        pageImage = parcel.readString() ?: ""
                        pageTitle = parcel.readString() ?: ""
                        bullet1stTitle = parcel.readString() ?: ""
                        bullet1stSubtitle = parcel.readString() ?: ""
                        bullet2ndSTitle = parcel.readString() ?: ""
                        bullet2ndSubtitle = parcel.readString() ?: ""
                        instructionsDisclaimer = parcel.readString() ?: ""
                        codeTitle = parcel.readString() ?: ""
                        rideDetailsDisclaimer = parcel.readString() ?: ""
                        drawerBottomDisclaimer = parcel.readString() ?: ""
                        mapTooltip = parcel.readString() ?: ""
                    }

                    override fun newArray(size: Int): Array<SettingsAndMedia?> = arrayOfNulls(size)
                }
            }

        }
    }

    /**
     * Kotlin evaluates constructor arguments left to right. That order is what keeps each flag
     * read in step with the value written after it in writeToParcel. A 0 flag yields null;
     * otherwise the matching nested creator consumes the value.
     */
    object RideRequestCreator : Parcelable.Creator<RideRequest> {
        /**
         * The cast to List<BaseStopAddress> is unchecked because of generic erasure. A stop of
         * another type would fail only later, when an element is used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): RideRequest {
            return RideRequest(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Source.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Type.CREATOR.createFromParcel(parcel),
                CodeInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CarClass.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Payment.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map { parcel.readSerializable() } as List<BaseStopAddress>,
                if (parcel.readInt() == 0) null else RidePreferences.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RideRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = RideRequestCreator
    }
}
