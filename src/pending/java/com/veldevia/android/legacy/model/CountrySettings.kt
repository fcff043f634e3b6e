package com.veldevia.android.legacy.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.PolygonsResponse

/**
 * Every parameter has a default, so a no-arg constructor exists and keys absent from the JSON keep
 * these values; a missing default location reads as (0.0, 0.0).
 */
data class CountrySettings(
    @SerializedName("timezone")
    val timezone: TimeZone = TimeZone(),

    @SerializedName("default_location")
    val defaultLocation: LatLng = LatLng(0.0, 0.0),

    @SerializedName("utc_offset")
    val utcOffset: Int = 0,

    @SerializedName("country_code")
    val countryCode: String = "",

    @SerializedName("borders")
    val borders: PolygonsResponse = PolygonsResponse(),

    @SerializedName("unit")
    val unit: String = "",

    @SerializedName("currency")
    val currency: Currency = Currency(),

    @SerializedName("customer_care")
    val customerCare: CustomerCareSettings = CustomerCareSettings(),

    @SerializedName("version_update")
    val versionUpdateSettings: VersionUpdateSettings = VersionUpdateSettings(),
) : Serializable
