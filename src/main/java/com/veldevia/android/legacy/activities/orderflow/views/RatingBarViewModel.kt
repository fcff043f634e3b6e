/*
 * Seeds a message and rating from the repository's current ride once, at construction; setRating
 * then overrides the rating.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.RideRepository

class RatingBarViewModel(private val rideRepository: RideRepository) : ViewModel() {

    val message = MutableLiveData<String?>()
    val rating: MutableLiveData<Int> = MediatorLiveData<Int>()
    val visible: MutableLiveData<Boolean> = MediatorLiveData<Boolean>()

    init {
        val ride = rideRepository.ride.value
        message.value = ride?.carClass?.messages?.driverRatingText
        // A missing ride or rating starts the rating at 0.
        rating.value = ride?.roundedRating ?: 0
    }

    fun setRating(value: Int) {
        rating.value = value
    }
}
