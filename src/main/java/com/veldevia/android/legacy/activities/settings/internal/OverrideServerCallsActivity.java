package com.veldevia.android.legacy.activities.settings.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.game.GameActivity;

import java.util.HashMap;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014¨\u0006\u0007"}, d2 = {"Lcom/veldevia/android/legacy/activities/settings/internal/OverrideServerCallsActivity;", "Landroidx/appcompat/app/AppCompatActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "app_gettaxiRelease"}, mv = {1, 1, 16})
public final class OverrideServerCallsActivity extends AppCompatActivity {
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_override_server_calls);
        Switch switchR = (Switch) _$_findCachedViewById(R.id.should_override);
        Intrinsics.checkExpressionValueIsNotNull(switchR, "should_override");
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        switchR.setChecked(instance.isShouldOverride());
        AppConfig instance2 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance2, "AppProfile.getInstance()");
        String valueOf = String.valueOf(instance2.getEtaToPickup());
        if (!TextUtils.isEmpty(valueOf)) {
            EditText editText = (EditText) _$_findCachedViewById(R.id.eta_edittext);
            AppConfig instance4 = AppConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance4, "AppProfile.getInstance()");
            editText.setText(String.valueOf(instance4.getEtaToPickup()));
        }
        AppConfig instance5 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance5, "AppProfile.getInstance()");
        String valueOf2 = String.valueOf(instance5.getDistance());
        if (!TextUtils.isEmpty(valueOf2)) {
            EditText editText2 = (EditText) _$_findCachedViewById(R.id.distance_edittext);
            AppConfig instance7 = AppConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance7, "AppProfile.getInstance()");
            editText2.setText(String.valueOf(instance7.getDistance()));
        }
        AppConfig instance8 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance8, "AppProfile.getInstance()");
        String valueOf3 = String.valueOf(instance8.getEtaOnBoard());
        if (!TextUtils.isEmpty(valueOf3)) {
            EditText editText3 = (EditText) _$_findCachedViewById(R.id.eta_edittext_on_board);
            AppConfig instance10 = AppConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance10, "AppProfile.getInstance()");
            editText3.setText(String.valueOf(instance10.getEtaOnBoard()));
        }
        ((Switch) _$_findCachedViewById(R.id.should_override)).setOnCheckedChangeListener(ShouldOverrideListener.INSTANCE);
        Switch switchR2 = (Switch) _$_findCachedViewById(R.id.is_rex_override);
        Intrinsics.checkExpressionValueIsNotNull(switchR2, "is_rex_override");
        AppConfig instance11 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance11, "AppProfile.getInstance()");
        switchR2.setChecked(instance11.isRexOverride());
        Switch switchR3 = (Switch) _$_findCachedViewById(R.id.is_ecc_override);
        Intrinsics.checkExpressionValueIsNotNull(switchR3, "is_ecc_override");
        AppConfig instance12 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance12, "AppProfile.getInstance()");
        switchR3.setChecked(instance12.isEccOverride());
        ((Switch) _$_findCachedViewById(R.id.is_rex_override)).setOnCheckedChangeListener(RexOverrideListener.INSTANCE);
        ((Switch) _$_findCachedViewById(R.id.is_ecc_override)).setOnCheckedChangeListener(EccOverrideListener.INSTANCE);
        Switch switchR4 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_is_on);
        Intrinsics.checkExpressionValueIsNotNull(switchR4, "lowtech_fleet_is_on");
        AppConfig instance13 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance13, "AppProfile.getInstance()");
        switchR4.setChecked(instance13.isLowtechFleetOn());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_is_on)).setOnCheckedChangeListener(LowtechFleetOnListener.INSTANCE);
        Switch switchR5 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_is_untrackable_ride);
        Intrinsics.checkExpressionValueIsNotNull(switchR5, "lowtech_fleet_is_untrackable_ride");
        AppConfig instance14 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance14, "AppProfile.getInstance()");
        switchR5.setChecked(instance14.isLowtechFleetUntrackableRide());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_is_untrackable_ride)).setOnCheckedChangeListener(UntrackableRideListener.INSTANCE);
        Switch switchR6 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_is_fake_diver_name);
        Intrinsics.checkExpressionValueIsNotNull(switchR6, "lowtech_fleet_is_fake_diver_name");
        AppConfig instance15 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance15, "AppProfile.getInstance()");
        switchR6.setChecked(instance15.isLowtechFleetFakeDriverName());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_is_fake_diver_name)).setOnCheckedChangeListener(FakeDriverNameListener.INSTANCE);
        Switch switchR7 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_is_gps_reliable_before_arrival);
        Intrinsics.checkExpressionValueIsNotNull(switchR7, "lowtech_fleet_status_is_…s_reliable_before_arrival");
        AppConfig instance16 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance16, "AppProfile.getInstance()");
        switchR7.setChecked(instance16.isGpsReliableBeforeArrival());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_is_gps_reliable_before_arrival)).setOnCheckedChangeListener(GpsReliableBeforeArrivalListener.INSTANCE);
        Switch switchR8 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_is_gps_reliable_after_arrival);
        Intrinsics.checkExpressionValueIsNotNull(switchR8, "lowtech_fleet_status_is_gps_reliable_after_arrival");
        AppConfig instance17 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance17, "AppProfile.getInstance()");
        switchR8.setChecked(instance17.isGpsReliableAfterArrival());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_is_gps_reliable_after_arrival)).setOnCheckedChangeListener(GpsReliableAfterArrivalListener.INSTANCE);
        Switch switchR9 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_show_eta_to_pickup);
        Intrinsics.checkExpressionValueIsNotNull(switchR9, "lowtech_fleet_status_show_eta_to_pickup");
        AppConfig instance18 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance18, "AppProfile.getInstance()");
        switchR9.setChecked(instance18.isShowEtaToPickup());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_show_eta_to_pickup)).setOnCheckedChangeListener(ShowEtaToPickupListener.INSTANCE);
        Switch switchR10 = (Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_show_eta_to_pickups_ecc_destination);
        Intrinsics.checkExpressionValueIsNotNull(switchR10, "lowtech_fleet_status_sho…o_pickups_ecc_destination");
        AppConfig instance19 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance19, "AppProfile.getInstance()");
        switchR10.setChecked(instance19.isShowEtaToPickupsEccDestination());
        ((Switch) _$_findCachedViewById(R.id.lowtech_fleet_status_show_eta_to_pickups_ecc_destination)).setOnCheckedChangeListener(ShowEtaToPickupsEccDestinationListener.INSTANCE);
        Switch switchR11 = (Switch) _$_findCachedViewById(R.id.game_in_on);
        Intrinsics.checkExpressionValueIsNotNull(switchR11, "game_in_on");
        AppConfig instance20 = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance20, "AppProfile.getInstance()");
        switchR11.setChecked(instance20.isGameInOn());
        ((Switch) _$_findCachedViewById(R.id.game_in_on)).setOnCheckedChangeListener(GameInOnListener.INSTANCE);
        ((Button) _$_findCachedViewById(R.id.start_game)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = OverrideServerCallsActivity.this;
                activity.startActivity(new Intent(activity, GameActivity.class));
            }
        });
        ((Button) _$_findCachedViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppConfig etaInstance = AppConfig.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(etaInstance, "AppProfile.getInstance()");
                EditText etaEditText = (EditText) OverrideServerCallsActivity.this._$_findCachedViewById(R.id.eta_edittext);
                Intrinsics.checkExpressionValueIsNotNull(etaEditText, "eta_edittext");
                boolean etaEmpty = TextUtils.isEmpty(etaEditText.getText());
                long etaOnBoard = 0L;
                long etaToPickup;
                if (etaEmpty) {
                    etaToPickup = 0L;
                } else {
                    EditText etaInput = (EditText) OverrideServerCallsActivity.this._$_findCachedViewById(R.id.eta_edittext);
                    Intrinsics.checkExpressionValueIsNotNull(etaInput, "eta_edittext");
                    etaToPickup = Long.parseLong(etaInput.getText().toString());
                }
                etaInstance.setEtaToPickup(etaToPickup);
                AppConfig distanceInstance = AppConfig.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(distanceInstance, "AppProfile.getInstance()");
                EditText distanceEditText = (EditText) OverrideServerCallsActivity.this._$_findCachedViewById(R.id.distance_edittext);
                Intrinsics.checkExpressionValueIsNotNull(distanceEditText, "distance_edittext");
                int distance;
                if (TextUtils.isEmpty(distanceEditText.getText())) {
                    distance = 0;
                } else {
                    EditText distanceInput = (EditText) OverrideServerCallsActivity.this._$_findCachedViewById(R.id.distance_edittext);
                    Intrinsics.checkExpressionValueIsNotNull(distanceInput, "distance_edittext");
                    distance = Integer.parseInt(distanceInput.getText().toString());
                }
                distanceInstance.setDistance(distance);
                AppConfig onBoardInstance = AppConfig.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(onBoardInstance, "AppProfile.getInstance()");
                EditText onBoardEditText = (EditText) OverrideServerCallsActivity.this._$_findCachedViewById(R.id.eta_edittext_on_board);
                Intrinsics.checkExpressionValueIsNotNull(onBoardEditText, "eta_edittext_on_board");
                if (!TextUtils.isEmpty(onBoardEditText.getText())) {
                    EditText onBoardInput = (EditText) OverrideServerCallsActivity.this._$_findCachedViewById(R.id.eta_edittext_on_board);
                    Intrinsics.checkExpressionValueIsNotNull(onBoardInput, "eta_edittext_on_board");
                    etaOnBoard = Long.parseLong(onBoardInput.getText().toString());
                }
                onBoardInstance.setEtaOnBoard(etaOnBoard);
                Toast.makeText(OverrideServerCallsActivity.this.getBaseContext(), "Success", Toast.LENGTH_LONG).show();
                OverrideServerCallsActivity.this.finish();
            }
        });
    }

    // Looks up views by id, caching the results.
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
