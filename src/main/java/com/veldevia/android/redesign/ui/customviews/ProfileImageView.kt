/*
 * Shows a Compose ProfileImage inside a classic Android view, themed by GettTheme, and forwards
 * its clicks to onClick; setState feeds the image through Compose state so each call recomposes,
 * and nothing is drawn before the first call.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage as ProfileImageState
import com.veldevia.gettdesign.theme.GettTheme

class ProfileImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractComposeView(context, attrs, defStyleAttr) {

    private lateinit var profileState: MutableState<ProfileImageState>
    /**
     * Observable flag needed because the lateinit check is invisible to Compose: turning it true
     * recomposes renderProfileImage, which returns early while it is false.
     */
    private val hasProfileState = mutableStateOf(false)
    var onClick: (() -> Unit)? = null


    fun setState(state: ProfileImageState) {
        if (::profileState.isInitialized) {
            profileState.value = state
        } else {
            profileState = mutableStateOf(state)
            hasProfileState.value = true
        }
    }

    private fun invokeClick() { onClick?.invoke() }
    @Composable
    fun renderProfileImage() {
        if (!hasProfileState.value) return
        ProfileImage(
            modifier = Modifier.size(64.dp),
            imageModifier = Modifier.size(24.dp),
            image = profileState.value,
            onClick = { invokeClick() }
        )
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderProfileImage()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing it releases the caller's lambda on detach; a reattached view ignores clicks
        // until onClick is set again.
        onClick = null
    }
}
