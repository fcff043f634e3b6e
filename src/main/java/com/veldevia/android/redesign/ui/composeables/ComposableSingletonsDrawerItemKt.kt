package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import unnamed.DrawerItemState

public object ComposableSingletonsDrawerItemKt {
  /**
   * The DrawerItemState is built once inside remember, so its MutableState fields survive
   * recomposition. The subtitle icon (iconTint) and isSelected are left to the constructor
   * defaults, so no card logo is shown.
   */
  internal val routeDrawerItem: @Composable () -> Unit =
      @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start)
        {
          val item: DrawerItemState = remember {
            DrawerItemState(title = mutableStateOf<NativeText>(NativeText.Simple("Payment and Tips")), subtitle = mutableStateOf<NativeText>(NativeText.Simple("Mastercard \u2022\u2022\u2022\u20221234")), leadingIconRes = mutableStateOf<Int?>(
                R.drawable.ic_navigation_route_with_stop), onClick = mutableStateOf<(() -> Unit)?>({}))
          }
          DrawerItem(state = item)
        }
      }
  
  /**
   * In this variant the card logo is shown before the subtitle (iconTint) and the row is selected. As in
   * the item above, onClick is a no-op.
   */
  internal val cardDrawerItem: @Composable () -> Unit =
      @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start)
        {
          val item: DrawerItemState = remember {
            DrawerItemState(title = mutableStateOf<NativeText>(NativeText.Simple("Payment and Tips")),
                subtitle = mutableStateOf<NativeText>(NativeText.Simple("1234")), leadingIconRes = mutableStateOf<Int?>(R.drawable.ic_payment_credit_card), iconTint =
                mutableStateOf<Int?>(R.drawable.ic_payment_master_card), isSelected = mutableStateOf<Boolean>(
                    true), onClick = mutableStateOf<(() -> Unit)?>({}))
          }
          DrawerItem(state = item)
        }
      }
  
}
