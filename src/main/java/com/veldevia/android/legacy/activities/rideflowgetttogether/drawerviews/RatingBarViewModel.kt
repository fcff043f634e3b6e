/*
 * Holds the state of the rating bar. The init block copies the driver rating text and the rounded
 * rating from the repository's current ride one time. After that, setRatingScore replaces the
 * score.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.RideRepository

class RatingBarViewModel(
    private val rideRepositoryOld: RideRepository
) : ViewModel() {

    var messageText = MutableLiveData<String?>()
    var ratingScore: MutableLiveData<Int> = MediatorLiveData()
    var ratingEnabled: MutableLiveData<Boolean> = MediatorLiveData()

    init {
        val ride = rideRepositoryOld.ride.value
        val carClass = ride?.carClass
        val messages = carClass?.messages
        messageText.value = messages?.driverRatingText
        // A missing ride gives a score of 0.
        ratingScore.value = ride?.roundedRating ?: 0
    }

    fun setRatingScore(score: Int) {
        ratingScore.value = score
    }
}
