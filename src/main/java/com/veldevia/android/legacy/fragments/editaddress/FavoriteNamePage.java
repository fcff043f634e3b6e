/*
 * A page fragment for naming a saved favorite address, where the flow argument decides the title
 * and whether the name can be edited. Once the activity is created it reads the favorite geocode,
 * the flow and the parent-screen code, binds the name field, prefills a fixed name for flows 1 and
 * 2, and reports onPageLoaded to a parent that must implement CameraEventListener. The done action
 * writes the name, the favorite flag and a derived source onto the geocode, then calls the
 * inherited saveFavorite. onFavoriteSaved forwards the saved result to the parent. setGeocode can
 * swap the geocode later and refreshes the name field.
 */
package com.veldevia.android.legacy.fragments.editaddress;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.fragments.FavoriteAwareBaseFragment;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AddressPageListener;
import unnamed.CameraEventListener;
import unnamed.LoaderResult;

/**
 * Fragment for editing a favorite's name.
 */
public class FavoriteNamePage extends FavoriteAwareBaseFragment implements AddressPageListener, LoaderManager.LoaderCallbacks<LoaderResult> {

    public AddressEditText favoriteNameInput;

    public CameraEventListener callback;
    public FavoriteGeocode favoriteGeocode;

    /**
     * The flow is -1 when the argument is missing. Flows 1 and 2 get fixed names, flow 3 is
     * editable, and any other value gets the generic title and a disabled field.
     */
    public int flow;
    /**
     * The parent screen defaults to 5 when absent and is combined with the flow in
     * resolveFavoriteSource when saving.
     */
    public int parentScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_name_page_fragment, container, false);
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageFocused() {
        // The null check covers calls that arrive before initFromArguments has bound the field.
        if (favoriteNameInput != null) {
            favoriteNameInput.requestFocus();
            showKeyboard(favoriteNameInput);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFromArguments(getArguments());
        callback.onPageLoaded();
    }

    public final void initFromArguments(Bundle args) {
        // The argument must be a FavoriteGeocode, and for flow 3 it must be non-null, since
        // updateNameField reads it.
        favoriteGeocode = (FavoriteGeocode) args.getSerializable("PARAM_GEOCODE");
        int type = args.getInt("PARAM_FAVORITE_FLOW", -1);
        flow = type;
        parentScreen = args.getInt("PARAM_PARENT_SCREEN", 5);

        this.favoriteNameInput = (AddressEditText) getView().findViewById(R.id.txt_favorite_name);
        favoriteNameInput.setHintText(getString(R.string.EditAddress_Favorite_NameHint));

        if (getParentFragment() != null) {
            // This cast is unchecked, unlike the instanceof test in onAttach.
            callback = (CameraEventListener) getParentFragment();
        }

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onDoneClicked();
                    return true;
                }
                return false;
            }
        };

        favoriteNameInput.setOnEditorActionListener(editorActionListener);
        // Flow 1 is home, flow 2 is work
        switch (type) {
            case 1:
                favoriteNameInput.setText(R.string.FavoriteDetails_Home);
                break;
            case 2:
                favoriteNameInput.setText(R.string.FavoriteDetails_Work);
                break;
        }
        updateNameField();
    }

    @Override
    public String getTitle() {
        int titleRes;
        // For example, flow 2 gives the SetWork title, and a missing flow argument (-1) gives
        // SetFavorite.
        switch (flow) {
            case 1:
                titleRes = R.string.SearchFragment_SetHome;
                break;
            case 2:
                titleRes = R.string.SearchFragment_SetWork;
                break;
            default:
                titleRes = R.string.SearchFragment_SetFavorite;
                break;
        }
        return getString(titleRes);
    }

    @Override
    public void onMapMoved(LatLng newPosition) {

    }

    @Override
    public void setGeocode(Geocode geocode) {
        // The caller must pass a FavoriteGeocode, or this cast throws.
        favoriteGeocode = (FavoriteGeocode) geocode;
        updateNameField();
    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onPageStopped() {

    }

    @Override
    public void onValidityChanged(Boolean valid) {

    }

    @Override
    public void onDoneClicked() {
        // All fields are set before saveFavorite, so the save sees them. The name is taken as
        // typed, even if empty.
        favoriteGeocode.setFavoriteName(favoriteNameInput.getText().toString());
        favoriteGeocode.setFavorite(true);
        favoriteGeocode.setFavoriteSource(FavoriteGeocode.resolveFavoriteSource(flow, parentScreen));
        saveFavorite(favoriteGeocode);
    }

    public final void updateNameField() {
        // Only a generic favorite (flow 3) has an editable name
        if (flow == 3) {
            favoriteNameInput.setEnabled(true);
            if (!TextUtils.isEmpty(favoriteGeocode.getFavoriteName())) {
                favoriteNameInput.setText(favoriteGeocode.getFavoriteName());
            } else if (favoriteGeocode.hasSuggestedName() && TextUtils.isEmpty(favoriteNameInput.getText())) {
                favoriteNameInput.setText(favoriteGeocode.getSuggestedName());
                favoriteNameInput.requestFocus();
            }
        } else {
            favoriteNameInput.setEnabled(false);
            // INVISIBLE hides the "optional" label but keeps its layout space.
            getView().findViewById(R.id.favorite_name_optional).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFavoriteSaved(FavoriteGeocode savedFavorite) {
        callback.onFavoriteSaved(savedFavorite);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is assigned here only when the parent implements the interface.
        if (getParentFragment() != null && getParentFragment() instanceof CameraEventListener) {
            callback = (CameraEventListener) getParentFragment();
        }
    }
}
