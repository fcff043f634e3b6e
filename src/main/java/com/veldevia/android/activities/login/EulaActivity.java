/*
 * Shows a terms or privacy text in the base web screen and, in the acceptance modes, records that
 * the user accepted it. setupView chooses one of four texts from the intent extras and
 * RideTypeChecker: the privacy text if the privacy flag is set, a user EULA if an ISO extra is
 * given, the default EULA if one exists, or else RideTypeChecker's EULA text. The first two modes
 * are read-only: they hide the subtitle and the accept button and show an Up arrow. Accepting sets
 * the current country's flag in AppState, sends an acceptance event carrying the displayed HTML,
 * and returns RESULT_OK.
 */
package com.veldevia.android.activities.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseWebActivity;
import com.veldevia.android.settings.Settings;

import unnamed.AcceptanceRequest;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.NetworkUtils;
import unnamed.RideTypeChecker;

public class EulaActivity extends BaseWebActivity {

    /**
     * True for the privacy and user-EULA modes, false for the two modes that show the accept
     * button.
     */
    private boolean privacyMode;

    @Override
    protected void onDetach() {

    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        setContentView(R.layout.eula);
        loading = false;

        // Tracked only on first creation, so recreating the activity does not send a second
        // registration event.
        if (savedInstanceState == null) {
            // Sends a null ISO code when no registration info is available.
            AnalyticsTracker.getInstance().trackEvent("registration", RideTypeChecker.getRegistrationInfo() != null
                    ? RideTypeChecker.getRegistrationInfo().getIsoCode() : null);
        }

        boolean isPrivacyScreen = getIntent().getBooleanExtra("PARAM_IS_PRIVACY_SCREEN", false);
        String userEulaIso = getIntent().getStringExtra("PARAM_ISO_USER_TO_EULA_SCREEN");
        final String eulaHtml;
        // The privacy flag takes priority: with both extras set, the privacy text for that ISO is
        // shown and the user EULA is ignored.
        if (isPrivacyScreen) {
            privacyMode = true;
            eulaHtml = loadPrivacyText(userEulaIso);
        } else {
            if(userEulaIso != null) {
                privacyMode = true;
                eulaHtml = loadUserEulaText(userEulaIso);
            } else if(RideTypeChecker.hasDefaultEula()) {
                privacyMode = false;
                eulaHtml = loadDefaultEulaText();
            } else {
                // This fallback sets the title and accept button itself and leaves the subtitle as
                // the layout defines it.
                privacyMode = false;
                findViewById(R.id.btn_accept).setVisibility(View.VISIBLE);
                setTitle(R.string.EulaScreenTitle);
                eulaHtml = RideTypeChecker.getEulaText();
            }
        }

        loadPage(eulaHtml, (ProgressBar) findViewById(R.id.progressBar), false);

        // eulaHtml is final, so this listener sends exactly the text that was loaded into the
        // page.
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At most one flag is set, the first country that matches; a user outside these
                // four countries sets no flag but still sends the acceptance event and gets
                // RESULT_OK.
                if (Settings.getInstance().isUnitedStates()) {
                    AppState.getInstance().setUsEulaAccepted(true);
                } else if (Settings.getInstance().isRussia()) {
                    AppState.getInstance().setRussiaEulaAccepted(true);
                } else if (Settings.getInstance().isUnitedKingdom()) {
                    AppState.getInstance().setUkEulaAccepted(true);
                } else if (Settings.getInstance().isIsrael()) {
                    AppState.getInstance().setIsraelEulaAccepted(true);
                }
                NetworkUtils.sendEvent(new AcceptanceRequest(Settings.getInstance().getUserPhone(), "acceptance", eulaHtml), new Bundle());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private String loadPrivacyText(String isoCountry) {
        // Read-only mode: with the accept button hidden, the user can only leave through Up or
        // Back, so this screen returns no RESULT_OK.
        setTitle(R.string.EulaScreenPrivacyTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        findViewById(R.id.btn_accept).setVisibility(View.GONE);
        return RideTypeChecker.getPrivacyText(isoCountry);
    }

    private String loadUserEulaText(String userEulaIso) {
        setTitle(R.string.EulaScreenTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.lbl_subtitle).setVisibility(View.GONE);
        findViewById(R.id.btn_accept).setVisibility(View.GONE);
        return RideTypeChecker.getUserEulaText(userEulaIso == null ? "" : userEulaIso);
    }

    private String loadDefaultEulaText() {
        findViewById(R.id.btn_accept).setVisibility(View.VISIBLE);
        setTitle(R.string.EulaScreenTitle);
        // While the current country's acceptance flag is still false, the subtitle uses
        // getAcceptedSubtitle. Once it is accepted, or for any other country, getDefaultSubtitle
        // is used.
        if (Settings.getInstance().isUnitedStates() && !AppState.getInstance().isUsEulaAccepted()) {
            ((TextView) findViewById(R.id.lbl_subtitle)).setText(Settings.getInstance().getTermsAndConditions().getAcceptedSubtitle());
        } else if (Settings.getInstance().isRussia() && !AppState.getInstance().isRussiaEulaAccepted()) {
            ((TextView) findViewById(R.id.lbl_subtitle)).setText(Settings.getInstance().getTermsAndConditions().getAcceptedSubtitle());
        } else if (Settings.getInstance().isUnitedKingdom() && !AppState.getInstance().isUkEulaAccepted()) {
            ((TextView) findViewById(R.id.lbl_subtitle)).setText(Settings.getInstance().getTermsAndConditions().getAcceptedSubtitle());
        } else if (Settings.getInstance().isIsrael() && !AppState.getInstance().isIsraelEulaAccepted()) {
            ((TextView) findViewById(R.id.lbl_subtitle)).setText(Settings.getInstance().getTermsAndConditions().getAcceptedSubtitle());
        } else {
            ((TextView) findViewById(R.id.lbl_subtitle)).setText(Settings.getInstance().getTermsAndConditions().getDefaultSubtitle());
        }
        return RideTypeChecker.getDefaultEulaText();
    }
}
