/*
 * Holds two ride preference counts and converts them between Gson JSON, org.json, a plain map and
 * a Parcel. Every conversion uses the keys "num_of_passengers" and "num_of_suitcases" for the
 * first and second constructor fields.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

data class RidePreferences constructor(
    @SerializedName("num_of_passengers") val numOfPassengers: Int,
    @SerializedName("num_of_suitcases") val numOfPax: Int
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a Gson tree with the same keys as the SerializedName annotations.
     */
    fun toJsonObject(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("num_of_passengers", numOfPassengers)
        jsonObject.addProperty("num_of_suitcases", numOfPax)
        return jsonObject
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(numOfPassengers)
        dest.writeInt(numOfPax)
    }

    companion object RidePreferencesFactory {
        @JvmField
        val CREATOR: Parcelable.Creator<RidePreferences> = object : Parcelable.Creator<RidePreferences> {
            override fun createFromParcel(parcel: Parcel): RidePreferences {
                // Reads in the same order that writeToParcel writes, with passengers first.
                return RidePreferences(numOfPassengers = parcel.readInt(), numOfPax = parcel.readInt())
            }

            override fun newArray(size: Int): Array<RidePreferences?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun fromJson(json: JSONObject): RidePreferences {
            return RidePreferences(
                numOfPassengers = json.getInt("num_of_passengers"),
                numOfPax = json.getInt("num_of_suitcases")
            )
        }

        fun fromMap(map: HashMap<String, Int>?): RidePreferences? {
            val nilRidePreferences: RidePreferences? = null
            // A null or empty map gives null rather than a default object. A partial map fills
            // each missing key with 0, so a map holding only "num_of_passengers" = 3 gives
            // numOfPassengers 3 and numOfPax 0.
            if (map.isNullOrEmpty()) return nilRidePreferences
            return RidePreferences(
                numOfPassengers = map["num_of_passengers"] ?: 0,
                numOfPax = map["num_of_suitcases"] ?: 0,
            )
        }
    }
}
