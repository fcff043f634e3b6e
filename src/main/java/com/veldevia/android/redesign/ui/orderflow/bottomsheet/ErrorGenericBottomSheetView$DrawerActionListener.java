/*
 * Adapts a popup's retry callback to drawer sheet events: the drawer action triggers a retry,
 * while open and close keep the interface's default behaviour.
 */
package com.veldevia.android.redesign.ui.orderflow.bottomsheet;

import gett.drawer_sheet.PopUpData;

import gett.drawer_sheet.DrawerSheet;

public final class ErrorGenericBottomSheetView$DrawerActionListener implements DrawerSheet.DrawerActionListener {
   public final PopUpData popupData;

   public ErrorGenericBottomSheetView$DrawerActionListener(PopUpData popupData) {
      this.popupData = popupData;
   }

   @Override
   public void onOpen() {
      DrawerSheet.DrawerActionListener.super.onOpen();
   }

   @Override
   public void onAction() {
      // Each drawer action calls the retry callback of the popup data given at construction.
      this.popupData.getRetryCallback().onRetry();
   }

   @Override
   public void onClose() {
      DrawerSheet.DrawerActionListener.super.onClose();
   }
}
