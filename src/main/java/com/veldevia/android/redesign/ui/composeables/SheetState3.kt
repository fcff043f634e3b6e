/*
 * Three-way sheet state with no payload: Open, Close or Disabled.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class SheetState3 {

    data object Open: SheetState3()

    data object Close: SheetState3()
    data object Disabled: SheetState3()
}
