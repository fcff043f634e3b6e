/*
 * Bottom sheet with two picture sources that forwards the user's choice to the host activity.
 * onAttach takes the listener from the host, either directly or by asking a PhotoOptionsListener
 * host to convert itself. If the host is neither, pictureListener stays null. onActivityCreated
 * reads the screen height first, then builds the list and sizes the sheet to two rows, capped at
 * 80 percent of that height.
 */
package com.veldevia.android.legacy.fragments.UserPRofile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;

import unnamed.AppHelper;
import unnamed.ExperimentUtils;
import unnamed.ProfileScreenCallbacks;
import unnamed.PhotoOptionsListener;

public class ProfileEditBottomSheetFragment extends BottomSheetFragment implements ProfilePictureListSheetAdapter.PictureSourceListener {


  /**
   * Zero until onActivityCreated; getDefaultSheetHeight reads it, so it must be set before
   * setupPictureList runs.
   */
  public float screenHeight;
  public ProfileScreenCallbacks pictureListener;
  public int dividerHeight;

  public final void setupPictureList() {
    RecyclerView editList = (RecyclerView) getView().findViewById(R.id.edit_select_pic_list);
    editList.setItemAnimator(null);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    editList.setLayoutManager(layoutManager);
    ProfilePictureListSheetAdapter adapter = new ProfilePictureListSheetAdapter(this);
    editList.setAdapter(adapter);
    DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1);
    // Read from the decoration before expandToRows uses it; the value is added as is, without
    // density scaling.
    dividerHeight = decoration.getDividerHeight();
    editList.addItemDecoration(decoration);
    expandToRows(2);
  }

  // each row is 60dp plus its divider, capped at the maximum sheet height
  public final void expandToRows(int rowsToShow) {
    float density = getResources().getDisplayMetrics().density;
    // Example with density 2, dividerHeight 2 and two rows: 2*60*2 + 2*2 = 244 px.
    float expectedSheetHeight = density * 60 * rowsToShow + dividerHeight * rowsToShow;
    if (expectedSheetHeight < getDefaultSheetHeight()) {
      setSheetHeight(expectedSheetHeight);
    } else {
      setSheetHeight(getDefaultSheetHeight());
    }
  }

  @Override
  public float calculateBackgroundAlpha(final float sheetHeight, final float footerHeight) {
    // Alpha grows linearly with sheet height: a sheet at maxHeight gives 0.6, half of it gives
    // 0.3.
    return (sheetHeight / maxHeight) * 0.6f;
  }

  public boolean onBackPressed() {
    if (getSheetState() == SHEET_SHOWN) {
      closeSheet();
    }
    // Always returns true, so the back press is consumed even when the sheet is not shown.
    return true;
  }


  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    screenHeight = AppHelper.getScreenHeight(requireActivity());
    setupPictureList();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof ProfileScreenCallbacks) {
      pictureListener = (ProfileScreenCallbacks) activity;
    } else if (activity instanceof PhotoOptionsListener) {
      // A PhotoOptionsListener host provides the callbacks through its adapter method instead of
      // implementing them.
      pictureListener = ((PhotoOptionsListener) activity).asProfileScreenCallbacks();
    }
  }

  @Override
  public float getDefaultSheetHeight() {
    // For a 2000 px screen the sheet is at most 1600 px.
    return screenHeight * 0.8f;
  }

  @Override
  public void onCloseRequested() {
    dismissIfShowing();
  }

  public final void dismissIfShowing() {
    if (isSheetShowing()) {
        closeSheet();
      }
  }

  @Override
  public View createContentView(ViewGroup parent) {
    return LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_bottom_sheet, parent, false);
  }

  @Override
  public void onTakePhotoClicked() {
    pictureListener.openCamera();
  }

  @Override
  public void onChooseFromLibraryClicked() {
    pictureListener.openGallery();
  }

  @Override
  public void openSystemSettings() {
    // Here opening settings only hides the keyboard.
    ExperimentUtils.hideKeyboard(requireActivity());
  }


}
