/*
 * Name and phone of an order's originator, read by Gson. Both may be null; they default to empty
 * strings only when the constructor is called without them. equals and hashCode treat two nulls as
 * equal, and a null field hashes as 0.
 */
package com.veldevia.android.redesign.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Originator(
    @SerializedName("name")
    private val name: String? = "",

    @SerializedName("phone")
    private val phone: String? = ""
) : Serializable {

    fun getName(): String? {
        return name
    }

    fun getPhone(): String? {
        return phone
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Originator) return false

        if (name != other.name) return false
        if (phone != other.phone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Originator(name=$name, phone=$phone)"
    }

}
