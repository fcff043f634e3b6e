/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the dialog shown when an unauthenticated user's session expired
 * (a new conversation starts as a new user).
 */
package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class NewUserDialog extends DialogFragment {

    public static NewUserDialog newInstance() {
        return new NewUserDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage("Your chat session has expired. A new conversation will start.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
