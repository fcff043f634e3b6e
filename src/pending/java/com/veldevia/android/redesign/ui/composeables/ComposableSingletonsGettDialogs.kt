/*
 * Three composable lambdas each render one dialog filled with fixed sample text: a marketing
 * opt-in, an order-for-someone-else welcome, and a CVV info dialog. Each dialog sits in a
 * full-width Column whose height follows its content. Strings become dialog text through
 * toNativeText, and button labels and visibility come from a DialogCtaButtonsState. Each dialog
 * call passes null as its second argument. Every lambda is a val of an object, so a single
 * instance is shared by every caller.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.R

import unnamed.AppTheme
import unnamed.ClickableNativeText
import unnamed.DialogCtaButtonsState
import unnamed.InfoDialogParams
import unnamed.MarketingDialogData
import unnamed.OrderForSomeoneElseDialogParams

// Composable lambdas of the GettDialogs previews, each drawn in a padded column on the theme background.
internal object `ComposableSingletons$GettDialogsKt` {
    /**
     * Renders the marketing opt-in dialog with both buttons visible.
     */
    internal val `lambda$1702470424`: @Composable () -> Unit = @Composable {
            // Modifier order matters here: background comes before padding, so the theme color
            // also fills the 2dp inset; swapping them would leave a 2dp unpainted border around
            // the dialog.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(color = AppTheme.colors.backgroundColor())
                    .padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The data carries showDialog = false and an empty type next to the title, body
                // and two labelled buttons, so MarketingDialog receives exactly those values.
                MarketingDialog(
                    MarketingDialogData(
                        showDialog = false,
                        type = "",
                        title = "Enjoy the best of Ridewell!".toNativeText(),
                        body = "Receive special offers, feature, releases and important news.".toNativeText(),
                        ctas = DialogCtaButtonsState(
                            positiveText = "Yes please!".toNativeText(),
                            negativeText = "No thanks".toNativeText(),
                            showNegativeButton = true,
                            showPositiveButton = true,
                        )
                    ),
                    null
                )
            }
        }

    /**
     * Renders the order-for-someone-else welcome dialog with a hero icon, a disclaimer and Start /
     * Not now buttons.
     */
    internal val `lambda$619260805`: @Composable () -> Unit = @Composable {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(color = AppTheme.colors.backgroundColor())
                    .padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The disclaimer is a ClickableNativeText whose onLinkClick is an empty lambda, so
                // tapping its link does nothing in this rendering.
                val params =
                    OrderForSomeoneElseDialogParams(
                        heroIconRes = R.drawable.ic_human_people,
                        title = "Order a ride for someone else".toNativeText(),
                        body = "NEW! You can now order a ride for one of your contacts. They'll get driver details and the driver will communicate directly with them.".toNativeText(),
                        disclaimer = ClickableNativeText(
                            nativeText = "By tapping start you confirm that you have consent from the passenger to share their details with us and the driver.".toNativeText(),
                            onLinkClick = {},
                        ),
                        ctas = DialogCtaButtonsState(
                            positiveText = "Start".toNativeText(),
                            negativeText = "Not now".toNativeText(),
                            showNegativeButton = true,
                            showPositiveButton = true,
                        )
                    )

                // The params are passed positionally, with null as the second argument.
                OrderForSomeoneElseWelcomeDialog(params, null)
            }
        }


    /**
     * Renders the CVV explanation dialog with a single acknowledgement button.
     */
    internal val `lambda$893980134`: @Composable () -> Unit = @Composable {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(color = AppTheme.colors.backgroundColor())
                    .padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // imageRes is fully qualified because the imported R is the design module's, while
                // the CVV image lives in com.veldevia.android.R.
                val params =
                    InfoDialogParams(
                        imageRes = com.veldevia.android.R.drawable.cvv_popup_image,
                        title = "What’s a CVV?".toNativeText(),
                        body = "It’s the tree-digits security code on the back of your card.".toNativeText(),
                        ctas = DialogCtaButtonsState(
                            negativeText = "OK".toNativeText(),
                            showNegativeButton = true,
                            showPositiveButton = false,
                        )
                    )
                // The params are passed by name, with null as the second argument.
                InfoDialog(params = params, null)
            }
        }

}
