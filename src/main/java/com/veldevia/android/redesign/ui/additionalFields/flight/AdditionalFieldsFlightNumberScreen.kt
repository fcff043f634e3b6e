package com.veldevia.android.redesign.ui.additionalFields.flight

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.LoadingState
import com.veldevia.android.redesign.ui.additionalFields.flight.flightNumberIconLambda
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toNativeText
import unnamed.AppTheme

/**
 * The flight step of the additional-fields wizard (the compose counterpart of the flight activity):
 * title and subtitle, the flight date row (opens the date picker), the flight number field with its
 * validation icon or error, the looked-up flight's card, the pickup offset row (opens the offset
 * sheet) and the validate/save button, plus the "without a flight" text when the flight is not
 * mandatory. All texts and states come from [AdditionalFieldsFlightNumberScreenViewModel]'s state;
 * every tap is handed to the view model's subjects.
 */
@Composable
fun AdditionalFieldsFlightNumberScreen(
    state: UiStateManager,
    topNavigationBarEvent: BaseViewModel<*>?,
    viewModel: AdditionalFieldsFlightNumberScreenViewModel,
) {
    val screenState = viewModel.uiState()
    ComposeActivityWithViewModel(topNavigationBarEvent, state) { _, _, _ ->
        val uiData = screenState.initiateUI.value
        val validation = screenState.flightNumberValidationUIState.value
        val isLoading = screenState.updateLoadingState.value is LoadingState.Loading

        // The field is built once; the typed text goes to the view model on every change.
        val flightNumberField = remember {
            TextFieldState(
                onValueChanged = mutableStateOf({ text: String -> viewModel.validatedFlightSubject.onNext(text) }),
                keyboardCapitalization = mutableStateOf(KeyboardCapitalization.Characters),
                autoFill = mutableStateOf<ContentType?>(null),
            )
        }
        LaunchedEffect(uiData.flightCodeHint) {
            flightNumberField.hint.value = uiData.flightCodeHint.toNativeText()
        }
        // A stored flight opens the screen with its number already in the field.
        LaunchedEffect(uiData.flightDetailsResUIData?.flightCode) {
            uiData.flightDetailsResUIData?.flightCode?.takeIf { it.isNotEmpty() }?.let { code ->
                flightNumberField.setText(code)
                viewModel.validatedFlightSubject.onNext(code)
            }
        }

        val ctaState = CtaButtonState.build(
            type = if (uiData.shouldUseSecondaryStyleForBtn) CtaButtonType.Secondary else CtaButtonType.Primary,
            text = validation.btnTitle.ifEmpty { uiData.ctaBtnTitle }.toNativeText(),
            callback = { viewModel.saveFlightNumberSubject.onNext(flightNumberField.getTextString()) },
        )
        if (isLoading) ctaState.startLoading() else ctaState.stopLoading()

        Box(modifier = Modifier.fillMaxSize().background(AppTheme.colors.background)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(text = uiData.title, style = AppTheme.typography.title, color = AppTheme.colors.textPrimary)
                if (uiData.subTitle.isNotEmpty()) {
                    Text(text = uiData.subTitle, style = AppTheme.typography.subtitle, color = AppTheme.colors.textSecondary)
                }

                Text(text = uiData.flightDateTitle, style = AppTheme.typography.caption, color = AppTheme.colors.textSecondary)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.dateClickSubject.onNext(Unit) }
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (uiData.flightDateRes != 0) {
                        Image(
                            painter = painterResource(uiData.flightDateRes),
                            contentDescription = null,
                            modifier = Modifier.padding(end = 8.dp).size(24.dp),
                        )
                    }
                    Text(
                        text = screenState.updateFlightDate.value.ifEmpty { uiData.date },
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.textPrimary,
                    )
                }

                Text(text = uiData.flightNumberTitle, style = AppTheme.typography.caption, color = AppTheme.colors.textSecondary)
                val iconRes = validation.resId
                GettTextField(
                    state = TitleRowState.Basic(flightNumberField),
                    trailingContent = if (iconRes != null) {
                        { modifier ->
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = null,
                                modifier = modifier.size(24.dp),
                            )
                        }
                    } else {
                        null
                    },
                    isError = validation is FlightNumberIconMode.Error,
                )
                if (validation is FlightNumberIconMode.Error && validation.errorTxt.isNotBlank()) {
                    Text(text = validation.errorTxt, style = AppTheme.typography.caption, color = AppTheme.colors.error)
                }

                val flight = (validation as? FlightNumberIconMode.FlightValidated)?.resData
                    as? FlightDetailsUiState.FlightDetailsResUIData
                if (flight != null) {
                    FlightCard(flight) { viewModel.flightDetailsClickSubject.onNext(Unit) }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.offsetClickSubject.onNext(Unit) }
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = uiData.offsetTitle, style = AppTheme.typography.body, color = AppTheme.colors.textPrimary)
                            Text(
                                text = screenState.pickMeUpWithOffsetTime.value,
                                style = AppTheme.typography.caption,
                                color = AppTheme.colors.textSecondary,
                            )
                        }
                        Text(
                            text = screenState.onOffsetDefaultValue.value.valueAsText,
                            style = AppTheme.typography.body,
                            color = AppTheme.colors.textPrimary,
                        )
                        flightNumberIconLambda(Modifier.padding(start = 8.dp))
                    }
                }

                if (!uiData.isFlightMandatory && uiData.selectFutureWithoutFlightTxt.isNotEmpty()) {
                    Text(
                        text = uiData.selectFutureWithoutFlightTxt,
                        style = AppTheme.typography.body,
                        color = AppTheme.colors.textPrimary,
                        modifier = Modifier
                            .clickable { viewModel.futureButtonClickSubject.onNext(Unit) }
                            .padding(vertical = 8.dp),
                    )
                }
            }

            CtaBtn(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(AppTheme.colors.background)
                    .imePadding()
                    .padding(16.dp),
                state = ctaState,
            )
        }
    }
}

/** The looked-up flight: route, departure and arrival times and terminals, and its status. */
@Composable
private fun FlightCard(flight: FlightDetailsUiState.FlightDetailsResUIData, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.backgroundSecondary)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = "${flight.flightCode}  ${flight.originAirportCity} - ${flight.destAirportCity}",
            style = AppTheme.typography.body,
            color = AppTheme.colors.textPrimary,
        )
        FlightLeg(flight.originFlightDate, flight.originFlightTime, flight.originAirportTerminal)
        FlightLeg(flight.destFlightDate, flight.destFlightTime, flight.destAirportTerminal)
        flight.flightStatus?.takeIf { it.isNotEmpty() }?.let { status ->
            Text(text = status, style = AppTheme.typography.caption, color = AppTheme.colors.textSecondary)
        }
    }
}

@Composable
private fun FlightLeg(date: String, time: String, terminal: String) {
    val text = listOf(date, time, terminal).filter { it.isNotEmpty() }.joinToString("  ")
    if (text.isNotEmpty()) {
        Text(text = text, style = AppTheme.typography.caption, color = AppTheme.colors.textSecondary)
    }
}
