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

    /** Kept as its two coordinates, since a LatLng is Parcelable but not Serializable. */
    @SerializedName("default_location")
    private val defaultLocationResponse: DefaultLocation = DefaultLocation(),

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

    /** The country's id, name and phone prefix (keys in snake_case, as the siblings). */
    @SerializedName("country_info")
    private val countryInfoResponse: CountryInfo = CountryInfo(),

    /** The country's default language; empty when the server sends none. */
    @SerializedName("language")
    val language: String = "",
) : Serializable {

    val defaultLocation: LatLng get() = LatLng(defaultLocationResponse.latitude, defaultLocationResponse.longitude)

    fun getLocation(): LatLng = defaultLocation

    fun getPolygons(): PolygonsResponse = borders

    fun getTimeZone(): TimeZone = timezone

    fun getVersionUpdate(): VersionUpdateSettings = versionUpdateSettings

    /** The country's code falls back to country_code when country_info carries none. */
    fun getCountryInfo(): CountryInfo =
        if (countryInfoResponse.code.isEmpty()) countryInfoResponse.copy(code = countryCode) else countryInfoResponse

    /** Whether the country has airports on (the pickup screen's ride tabs); key in snake_case, as the siblings. */
    @SerializedName("airport_enabled")
    private val airportEnabled: Boolean = false

    /** The country's lines area (its radius, metres); key in snake_case, as the siblings. */
    @SerializedName("lines_area")
    private val linesArea: LinesArea? = null

    fun isAirportEnabled(): Boolean = airportEnabled

    /** The lines area; radius 0 (no lines area) when the server sends none. */
    fun getLinesArea(): LinesArea = linesArea ?: LinesArea()

    data class DefaultLocation(
        @SerializedName("latitude")
        val latitude: Double = 0.0,

        @SerializedName("longitude")
        val longitude: Double = 0.0,
    ) : Serializable

    data class LinesArea(
        @SerializedName("radius")
        val radius: Double = 0.0,
    ) : Serializable

    data class CountryInfo(
        @SerializedName("code")
        val code: String = "",

        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("phone_prefix")
        val phonePrefix: String = "",

        @SerializedName("name")
        val name: String = "",
    ) : Serializable
}
