/*
 * Lets the user name a favorite address and saves it, reporting the saved favorite to the parent
 * fragment. When the activity is created, initFragment reads the FavoriteGeocode, the flow type
 * and the parent screen from the arguments, presets the name for home and work flows, and
 * applyAddressToView decides whether the name can be edited. The Done key or the host's action
 * button calls onActionButtonClicked, which fills in name, validity and address type and passes
 * the address to insertOrUpdateFavorite from the base class. The base class then calls
 * onSaveFavoriteComplete, which forwards the result to the parent.
 */
package com.veldevia.android.fragments.editaddress;

import android.app.Activity;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.fragments.FavoriteAwareBaseFragment;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.google.android.gms.maps.model.LatLng;

public class FavoriteNamePage extends FavoriteAwareBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>, IEditAddressPage {

    private AddressEditText txtFavoriteName;

    private FavoriteGeocode mAddress;
    private int mParentScreen;
    private int mFavoriteFlowType;

    private IFavoriteNamePage callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() != null && getParentFragment() instanceof IFavoriteNamePage) {
            callback = (IFavoriteNamePage) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_name_page_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFragment(getArguments());
        callback.initFinished();
    }

    private void initFragment(Bundle data) {

        mAddress = (FavoriteGeocode) data.getSerializable("PARAM_GEOCODE");
        // A missing flow type gives -1, which matches no case here: the name stays empty and
        // disabled, and the toolbar shows the generic favorite title.
        mFavoriteFlowType = data.getInt("PARAM_FAVORITE_FLOW", -1);
        // Defaults to 5. Together with the flow type it feeds getLabel when saving.
        mParentScreen = data.getInt("PARAM_PARENT_SCREEN", 5);

        txtFavoriteName = (AddressEditText) getView().findViewById(R.id.txt_favorite_name);

        txtFavoriteName.setHintText(getString(R.string.EditAddress_Favorite_NameHint));

        if (getParentFragment() != null) {
            callback = (IFavoriteNamePage) getParentFragment();
        }

        TextView.OnEditorActionListener actionDone = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onActionButtonClicked();
                    handled = true;
                }
                return handled;
            }
        };

        txtFavoriteName.setOnEditorActionListener(actionDone);

        // Preset the name for home (1) and work (2) flows
        switch (mFavoriteFlowType) {
            case 1:
                txtFavoriteName.setText(R.string.FavoriteDetails_Home);
                break;
            case 2:
                txtFavoriteName.setText(R.string.FavoriteDetails_Work);
                break;
        }

        applyAddressToView();
        txtFavoriteName.requestFocus();

        showKeyboard(txtFavoriteName);
    }

    private void applyAddressToView() {

        //Show favorite_name_optional label only in the manual flow (3), where the user can edit the name
        if (mFavoriteFlowType == 3) {

            txtFavoriteName.setEnabled(true);

            // A stored name wins over the POI name; the POI name is used only while the field is
            // still empty, so a later call from updateAddress keeps typed text when the address
            // has no stored name.
            if (!TextUtils.isEmpty(mAddress.getName())) {
                txtFavoriteName.setText(mAddress.getName());
            } else if (mAddress.isPoi() && TextUtils.isEmpty(txtFavoriteName.getText())) {
                txtFavoriteName.setText(mAddress.getPoiName());
                txtFavoriteName.requestFocus();
            }
        } else {
            txtFavoriteName.setEnabled(false);
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            getView().findViewById(R.id.favorite_name_optional).setVisibility(View.INVISIBLE);
        }

    }

    //region IEditAddressPage Interface

    @Override
    public String getToolbarTitle() {

        switch (mFavoriteFlowType) {
            case 1:
                return getString(R.string.SearchFragment_SetHome);

            case 2:
                return getString(R.string.SearchFragment_SetWork);

            default:
                return getString(R.string.SearchFragment_SetFavorite);
        }
    }

    @Override
    public void updateAddress(Geocode address) {
        // The cast requires a FavoriteGeocode; re-applying the view in flow 3 replaces typed text
        // with the new address's stored name, if it has one.
        this.mAddress = (FavoriteGeocode) address;
        applyAddressToView();
    }

    @Override
    public void onActionButtonClicked() {

        // The name is taken as typed, so an empty field in flow 3 saves an empty name.
        mAddress.setName(txtFavoriteName.getText().toString());
        mAddress.setValid(true);
        mAddress.setAddressType(FavoriteGeocode.getLabel(mFavoriteFlowType, mParentScreen));

        insertOrUpdateFavorite(mAddress);
    }

    @Override
    public void onMapClicked() {
    }

    @Override
    public void onMapDragStart() {
    }

    @Override
    public void onMapDragEnd(LatLng center) {
    }

    @Override
    public void onMapDragStartCancel() {
    }

    //endregion

    @Override
    protected void onSaveFavoriteComplete(FavoriteGeocode favorite) {
        // Forwards the favorite handed over by the base class to the parent callback.
        callback.onSaveFavoriteComplete(favorite);
    }
}
