/*
 * Holds one composable lambda that renders MarketingBanner from a MarketingBannerState, imported
 * under the alias MarketingBannerModel, whose icon resource and two texts each sit in remembered
 * state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.veldevia.gettdesign.R
import unnamed.MarketingBannerState as MarketingBannerModel

object ComposableSingletonsMarketingBanner {

    internal val `lambda$1224314349`: @Composable (() -> Unit) = composableLambdaInstance(1224314349, false) @Composable {
        // The model object is rebuilt each time the lambda runs, but the three remembered states
        // inside it stay the same instances, so their values carry over.
        var model = MarketingBannerModel(
            painter = remember {
                mutableIntStateOf(R.drawable.ic_object_bell) },
            title = remember {
                mutableStateOf("Get the latest news and offers?".toNativeText()) },
            acceptText = remember {
                mutableStateOf("Yes, count me in!".toNativeText()) },)

        MarketingBanner(
            state = model,
        )
    } as @Composable (() -> Unit)
}
