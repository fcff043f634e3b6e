package com.veldevia.android.fragments.popup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy;
import com.veldevia.android.model.CancellationFee;
import com.veldevia.android.settings.Settings;

/**
 * The general popup with the cancellation fee policy link under its text (argument "policy"). A tap
 * on the link opens the policy page of the user's cancellation fee settings.
 */
public class CancellationFeePolicyFragmentDialog extends GeneralFragmentDialog {

    private String policy;

    public static CancellationFeePolicyFragmentDialog newInstance() {
        return new CancellationFeePolicyFragmentDialog();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        if (getArguments() != null) {
            policy = getArguments().getString("policy");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView policyLabel = (TextView) getView().findViewById(R.id.lbl_comment);
        final CancellationFee cancellationFee = Settings.getInstance().getCancellationFee();
        final String policyUrl = cancellationFee != null ? cancellationFee.getPolicyUrl() : null;
        if (policyLabel == null) {
            return;
        }
        // Without a policy text or page there is nothing to open, so the link is hidden.
        if (TextUtils.isEmpty(policy) || TextUtils.isEmpty(policyUrl)) {
            policyLabel.setVisibility(View.GONE);
            return;
        }
        policyLabel.setVisibility(View.VISIBLE);
        policyLabel.setText(policy);
        policyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CancellationPolicyActivityLegacy.class);
                intent.putExtra("PARAM_URL", policyUrl);
                startActivity(intent);
            }
        });
    }
}
