/*
 * Two composable lambdas with fixed sample data, one rendering DriverInfo and one rendering
 * DriverInfoRow. Each lambda wraps its values in MutableState objects held by remember, so the
 * same state objects are kept across recompositions and a write to one of them recomposes whatever
 * reads it. The first lambda nests the driver row state (DriverCardState.Data) inside
 * DriverInfoState together with car details and two button states. The second lambda builds the
 * row state alone from separate remembered fields and adds a themed, padded modifier.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.CallButtonState
import unnamed.DriverRatingBoxState
import unnamed.ImageParams
import com.veldevia.android.redesign.ui.composeables.CardState as DriverCardState

public object ComposableSingletonsDriverInfoKt {
  internal val driverInfoContent: @Composable () -> Unit =
      @Composable {
        var state: MutableState<NativeText> = remember<MutableState<NativeText>> {
          mutableStateOf<NativeText>(NativeText.Simple("Kia Optima"))
        }
        var state1: MutableState<NativeText> = remember<MutableState<NativeText>> {
          mutableStateOf<NativeText>(NativeText.Simple("White"))
        }
        var state2: MutableState<NativeText> = remember<MutableState<NativeText>> {
          mutableStateOf<NativeText>(NativeText.Simple("76-004-26"))
        }
        // The two CallButtonState values are built by calls outside remember, so they are created
        // again on every recomposition of this lambda, unlike the states above.
        var callDriverButtonCtaState: CallButtonState
        callDriverButtonCtaState = createCallDriverButtonCtaState(true, NativeText.Simple("Call"))
        var iWillBeTightThereButtonCtaState: CallButtonState
        iWillBeTightThereButtonCtaState = createIWillBeTightThereButtonCtaState(true,
            NativeText.Simple("I'll be right there"))
        // The outer state and all nested mutableStateOf fields of the Data value are created
        // inside this one remember block, so they are built once and persist together.
        var cardState: MutableState<DriverCardState> = remember<MutableState<DriverCardState>> {
          mutableStateOf<DriverCardState>(DriverCardState.Data(name =
              mutableStateOf<NativeText>(NativeText.Simple("George")), secondRowExtraText =
              mutableStateOf<NativeText>(NativeText.Simple("PHL 56608")), rating =
              DriverRatingBoxState(mutableStateOf<String?>("4.75")), bottomRow =
              mutableStateOf<NativeText>(NativeText.Simple("Provided by Free Now")), callButton =
              CallButtonState(mutableStateOf<Boolean>(true), CtaButtonState(mutableStateOf<CtaButtonType>(CtaButtonType.SecondaryOutline),
              mutableStateOf<NativeText>(NativeText.empty()), imageRes =
              mutableStateOf<ImageParams>(ImageParams(R.drawable.ic_object_telephone)), callback =
              mutableStateOf<Function0<Unit>>({})))))
        }
        // carModel, carColor and carPlateNumber receive the three remembered text states in that
        // order, and driverInfoRowState receives the remembered row state.
        DriverInfo(DriverInfoState(carModel = state, carColor = state1, carPlateNumber = state2,
            callDriverButton = callDriverButtonCtaState, iWillBeTightThere =
            iWillBeTightThereButtonCtaState, driverInfoRowState = cardState))
      }
  
  internal val driverInfoRowContent: @Composable () -> Unit =
      @Composable {
        // Every field gets its own remember call, so each one survives recomposition independently
        // before being assembled into DriverCardState.Data below.
        var driverName: MutableState<NativeText> = remember<MutableState<NativeText>> {
          mutableStateOf<NativeText>("Martin Grey".toNativeText())
        }
        var rating: MutableState<String?> = remember<MutableState<String?>> { mutableStateOf<String?>("4.87") }
        var categoryName: MutableState<NativeText> = remember<MutableState<NativeText>> {
          mutableStateOf<NativeText>("Kia Optima, 76-004-26".toNativeText())
        }
        var isVisible: MutableState<Boolean> = remember<MutableState<Boolean>> { mutableStateOf<Boolean>(true) }
        var buttonType: MutableState<CtaButtonType> = remember<MutableState<CtaButtonType>> {
          mutableStateOf<CtaButtonType>(CtaButtonType.SecondaryOutline)
        }
        var text: MutableState<NativeText> = remember<MutableState<NativeText>> {
          mutableStateOf<NativeText>("".toNativeText())
        }
        var icon: MutableState<ImageParams> = remember<MutableState<ImageParams>> {
          mutableStateOf<ImageParams>(ImageParams(R.drawable.ic_object_telephone))
        }
        var onClick: MutableState<Function0<Unit>> = remember<MutableState<Function0<Unit>>> {
          mutableStateOf<Function0<Unit>>({})
        }
        // secondRowExtraText is not passed here, unlike in driverInfoContent, so the Data
        // constructor's default applies. The background is applied before padding, so the themed
        // colour also covers the 16.dp padding on every side.
        DriverInfoRow(DriverCardState.Data(name = driverName, rating =
            DriverRatingBoxState(rating), bottomRow = categoryName, callButton =
            CallButtonState(isVisible, CtaButtonState(buttonType,
            text, imageRes = icon, callback = onClick))), modifier =
            Modifier.background(AppTheme.colors.background).fillMaxWidth().wrapContentHeight().padding(16.dp))
      }
  
}
