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
   * recomposition. cardLogoIconResource and isSelectedIcon are left to the constructor defaults,
   * with showCardLogoIcon false.
   */
  internal val routeDrawerItem: @Composable () -> Unit =
      @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start)
        {
          val item: DrawerItemState = remember {
            DrawerItemState(title = mutableStateOf<NativeText>(NativeText.Simple("Payment and Tips")), subTitle = mutableStateOf<NativeText>(NativeText.Simple("Mastercard \u2022\u2022\u2022\u20221234")), iconResource = mutableStateOf<Int>(
                R.drawable.ic_navigation_route_with_stop), showCardLogoIcon = mutableStateOf<Boolean>(
                false), onClick = mutableStateOf<Function0<Unit>>({}))
          }
          DrawerItem(drawerItemState = item)
        }
      }
  
  /**
   * In this variant, showCardLogoIcon is true and cardLogoIconResource is supplied with it. As in
   * the item above, onClick is a no-op.
   */
  internal val cardDrawerItem: @Composable () -> Unit =
      @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start)
        {
          val item: DrawerItemState = remember {
            DrawerItemState(title = mutableStateOf<NativeText>(NativeText.Simple("Payment and Tips")),
                subTitle  = mutableStateOf<NativeText>(NativeText.Simple("1234")), iconResource  =
                mutableStateOf<Int>(R.drawable.ic_payment_credit_card), cardLogoIconResource  =
                mutableStateOf<Int>(R.drawable.ic_payment_master_card), isSelectedIcon  = mutableStateOf<Boolean>(
                    true), showCardLogoIcon  = mutableStateOf<Boolean>(true), onClick  = mutableStateOf<Function0<Unit>>({}))
          }
          DrawerItem(drawerItemState = item)
        }
      }
  
}
