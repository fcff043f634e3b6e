/*
 * Shows the coupon screen in Compose: an optional search field, a coupon list that fills the
 * remaining height, and a rounded, shadowed footer with up to two call-to-action buttons. The
 * companion starts the screen and picks which car classes apply. onCreateActivity passes the view
 * model's state to ComposeActivity, whose content lambda draws Content. Content reads each part of
 * that state through its value.
 */
package com.veldevia.android.redesign.ui.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.CouponList
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.shadow
import unnamed.AppProfile
import unnamed.AppTheme
import unnamed.Logger

/**
 * The view model type reaches the base class through createViewModelProvider.
 */
class CouponsActivity : BaseActivity<CouponsActivityViewModel>() {

    companion object Launcher {

        /**
         * Returns only the given class when one is passed and a ride is active. Otherwise it falls
         * back to the profile's cached classes, or an empty list if none are cached. For example,
         * a carClass with hasActiveRide false still yields the full cached list.
         */
        fun getCarClasses(
            activity: Activity?,
            carClass: CarClass? = null,
            hasActiveRide: Boolean
        ): List<CarClass> =
            if (carClass != null && hasActiveRide) {
                listOf(carClass)
            } else {
                AppProfile.getInstance()
                    .cachedCarClasses ?: emptyList()
            }

        fun launch(activity: Activity) {
            val intent = Intent(activity, CouponsActivity::class.java).apply {
                putExtras(Bundle())
                // REORDER_TO_FRONT brings an existing coupon screen forward rather than stacking a
                // second copy.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            activity.startActivity(intent)
        }
    }


    override fun createViewModelProvider() = CouponsActivityViewModel::class

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        setContent {
            // The three lambda parameters from ComposeActivity are discarded, and the screen is
            // drawn from viewModel.state alone.
            ComposeActivity(viewModel.state) { _, _, _ ->
                Content(viewModel.state)
            }
        }
    }

    @Composable
    fun Content(cs: CouponsActivityViewModel.CouponState) {
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors().background),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            (cs.couponSearchTextField).value?.let {
                // The search field appears only when the state's text field value is non-null.
                GettTextField(
                    TitleRowState.WithTitleAndError(it),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                )
            }
            // weight(1f) gives the list all the height left between the search field and the
            // footer, which keeps the footer pinned to the bottom.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                CouponList(cs.coupons.value, cs.placeHolderParams.value)
            }
            val shape = RoundedCornerShape(12.dp)
            // The shadow, background and clip all use the same shape, so the footer's rounded
            // corners line up.
            Column(
                modifier = Modifier
                    .shadow(shape, LocalContext.current, true)
                    .background(AppTheme.colors().background, shape = shape)
                    .clip(shape)
                    .padding(16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),

                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {


                // Each button is drawn only when its text resolves to a non-empty string in this
                // context, so an empty label removes both the button and its padding.
                if (cs.secondaryButton.text.value.toCharSequence(context).isNotEmpty())
                    CtaBtn(modifier = Modifier.padding(bottom = 8.dp), cs.secondaryButton)
                if (cs.mainButton.text.value.toCharSequence(context).isNotEmpty())
                    CtaBtn(modifier = Modifier.padding(top = 8.dp), cs.mainButton)
            }
        }

    }
}
