/*
 * Shows a company's details as a scrolling Compose list built from the CompanyDetailedItem entries
 * held in a CompanyDetailedState. CompanyDetailed reads the current entries and, per entry,
 * renders Regular items as a text block with an optional phone button and CostLimit items as an
 * inflated budget card bound through view binding. Each row ends with a 1 dp divider in the border
 * colour. The Context taken from LocalContext is passed down so that NativeText values are
 * resolved inside the rows. A preview builds one sample of each row type.
 */
package com.veldevia.android.redesign.ui.companydetailed

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.CostLimitCardBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.model.CostLimits
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AnalyticsEventTracker
import unnamed.AppTheme
import unnamed.BusinessAccountStrings
import unnamed.CompanyDetailedState

/**
 * mutableStateOf is created here without remember, which is what the suppressed lint warns about;
 * the preview never writes to that state.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun CompanyDetailedPreview() {
    // Bold title limited to three lines, so a longer title ends with an ellipsis; no phone button
    // because addPhoneImage is null.
    val companyItem = CompanyDetailedItem.Regular(
        NativeText.Simple("Company"),
        NativeText.Simple("Example Corp"),
        NativeText.Simple("subTitle"),
        isBoldTitle = true,
        addPhoneImage = null,
        titleLinesLimit = 3,
    )

    // A non-null addPhoneImage, even this empty lambda, is what makes the row show the phone
    // button.
    val regularItem = CompanyDetailedItem.Regular(
        NativeText.Simple("Company contact"),
        NativeText.Simple("Jane Doe"),
        NativeText.Simple("subTitle"),
        isBoldTitle = false,
        addPhoneImage = {}
    )

    val regularItem2 = CompanyDetailedItem.Regular(
        NativeText.Simple("Department"),
        NativeText.Simple("-"),
        NativeText.Simple(""),
        isBoldTitle = false,
        addPhoneImage = null,
    )

    // Values are passed by position; the card only reads them through the CostLimits getters and
    // the title, budgetLimit and valid fields of the strings object.
    val costLimitItem = CompanyDetailedItem.CostLimit(
        CostLimits(
            200F,
            "200$",
            10F,
            "10f$",
            127F,
            "127$",
            false,
            "2.4.2026"
        ),
        BusinessAccountStrings(
            "Business account budget",
            "left out of",
            "Valid until",
            "Company list",
            "Company page",
            "Company name",
            "Select company",
            "Company selector",
            "Description",
            "Delete card",
            "Payment settings",
            "Subtitle",
        )
    )

    GettThemePreview {
        // List order is the on-screen row order.
        val state = CompanyDetailedState(
            mutableStateOf(
                listOf(
                    companyItem,
                    costLimitItem,
                    regularItem,
                    regularItem2,
                )
            )
        )
        CompanyDetailed(
            state
        )
    }
}

@Composable
private fun CompanyItem(
    companyItem: CompanyDetailedItem.Regular,
    context: Context
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the texts whatever width the row has left, so the 40 dp phone
            // button at the end keeps its full size.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each text is resolved with the passed Context and only emitted when non-empty,
                // so a missing part leaves no blank line and no 5 dp gap.
                val label = companyItem.label.toCharSequence(context)
                if (label.isNotEmpty()) {
                    Text(
                        text = label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.textSmall
                    )
                }

                // A null titleLinesLimit becomes Int.MAX_VALUE, meaning no line cap; with 3 the
                // fourth line onward is replaced by an ellipsis.
                val title = companyItem.title.toCharSequence(context)
                if (title.isNotEmpty()) {
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 5.dp),
                        color = AppTheme.colors.textSecondary,
                        style = if (companyItem.isBoldTitle) AppTheme.typography.mediumBold else AppTheme.typography.mediumRegular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = companyItem.titleLinesLimit ?: Int.MAX_VALUE
                    )
                }

                val subTitle = companyItem.subTitle.toCharSequence(context)
                if (subTitle.isNotEmpty()) {
                    Text(
                        text = subTitle,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 5.dp),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.mediumRegular
                    )
                }
            }
            // The lambda runs on tap. Modifier order matters: end padding sits outside the 40 dp
            // rounded background, the click covers that box, and the final 6 dp padding insets the
            // icon within it.
            companyItem.addPhoneImage?.let { onItemClick ->
                Image(
                    painter = painterResource(id = R.drawable.ic_object_telephone),
                    contentDescription = "Call",
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(40.dp)
                        .background(
                            color = AppTheme.colors.backgroundBrand,
                            shape = RoundedCornerShape(12.dp)
                        )
                        .gettClick { onItemClick() }
                        .padding(6.dp)
                )
            }
        }

        // Divider below the row, spaced 16 dp from the content.
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .height(1.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.borderBase)
        )
    }
}

@Composable
private fun CompanyCostLimitItem(
    costLimit: CompanyDetailedItem.CostLimit
) {
    // Only horizontal padding here; the card layout supplies its own vertical spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The factory inflates the card layout once; update runs again on recomposition with the
        // current item, so every view property is set on each pass rather than just once.
        AndroidViewBinding(
            factory = CostLimitCardBinding::inflate,
            modifier = Modifier,
            update = {
                val texts = costLimit.media
                contentLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                contentLayout.setOnClickListener {
                    // Tapping the card only records an analytics event; it does not navigate.
                    AnalyticsEventTracker.shared.trackBudgetBannerTapped()
                }

                textHeader.text = texts.title
                textHeader.setAccessibilityDelegate(texts.title, 1, "")

                textRemainingBudget.text = costLimit.costLimits.getBalanceWithCurrency()
                textRemainingBudget.setAccessibilityDelegate(costLimit.costLimits.getBalanceWithCurrency(), 1, "")

                val framedBudgetText = "${texts.budgetLimit} ${costLimit.costLimits.getLimitWithCurrency()}"
                textLeftOf.text = framedBudgetText
                textLeftOf.setAccessibilityDelegate(framedBudgetText, 1, "")

                val dateText = "${texts.valid} ${costLimit.costLimits.getFormattedEffectiveUntil()}"
                textExpiration.text = dateText
                textExpiration.setAccessibilityDelegate(dateText, 1, "")

                progressBar.max = costLimit.costLimits.getLimit().toInt()
                progressBar.progress = costLimit.costLimits.getBalance().toInt()

                contentLayout.gravity = Gravity.START
                progressBar.scaleX = 1f
            }
        )

        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .height(1.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.borderBase)
        )
    }
}

/**
 * Public entry point; the caller supplies the state, and changes to its companyItems value are
 * what refresh the list.
 */
@Composable
fun CompanyDetailed(
    state: CompanyDetailedState
) {
    // Read once per composition and shared by every Regular row for text resolution.
    val localContext = LocalContext.current

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.backgroundGrouped)
    ) {
        // Reading the value here subscribes the list to state changes; items carry no keys, so
        // Compose tracks them by position.
        for (companyItem in state.companyItems.value) {
            item {
                // Chooses the row composable from the item's subtype; CostLimit rows do not need
                // the Context.
                when (companyItem) {
                    is CompanyDetailedItem.Regular -> CompanyItem(
                        companyItem,
                        localContext,
                    )

                    is CompanyDetailedItem.CostLimit -> CompanyCostLimitItem(
                        companyItem,
                    )
                }
            }
        }
    }
}
