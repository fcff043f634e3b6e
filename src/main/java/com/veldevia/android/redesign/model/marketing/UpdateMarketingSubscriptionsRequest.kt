/*
 * Models the request body that updates marketing opt-ins: a list of subscriptions, each pairing an
 * opted_in flag with a subscription_type taken from Provider. Both classes define value equality
 * by hand over these values.
 */
package com.veldevia.android.redesign.model.marketing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateMarketingSubscriptionsRequest(
    @SerializedName("marketing_subscriptions")
    private val subscriptions: List<Subscription>
) : Serializable {

    class Subscription(
        @SerializedName("opted_in")
        private val optIn: Boolean,

        @SerializedName("subscription_type")
        val provider: Provider
    ) : Serializable {

        /**
         * Equal only when both the flag and the provider match; hashCode combines the same two
         * fields, keeping it consistent with equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Subscription) return false

            if (optIn != other.optIn) return false
            if (provider != other.provider) return false

            return true
        }

        override fun hashCode(): Int {
            var result = optIn.hashCode()
            result = 31 * result + provider.hashCode()
            return result
        }

        override fun toString(): String {
            return "Subscription(optIn=$optIn, provider=$provider)"
        }
    }

    enum class Provider {
        /**
         * Gson writes each constant as its SerializedName value, so PUSH becomes "push".
         */
        @SerializedName("push")
        PUSH,

        @SerializedName("email")
        EMAIL,

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateMarketingSubscriptionsRequest) return false

        // List equality is order-sensitive and uses Subscription.equals, so [PUSH on, EMAIL off]
        // differs from [EMAIL off, PUSH on].
        if (subscriptions != other.subscriptions) return false

        return true
    }

    override fun hashCode(): Int {
        return subscriptions.hashCode()
    }

    override fun toString(): String {
        return "UpdateMarketingSubscriptionsRequest(" +
                "subscriptions=$subscriptions" +
                ")"
    }
}
