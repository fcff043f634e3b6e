/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the screen over the chat that previews a picked picture or
 * document before it is sent with a caption. The stand-in sends nothing.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class CaptionPreviewFragment extends Fragment {

    public static CaptionPreviewFragment newInstance(String brandId, String fileUri, int angle, boolean isCamera) {
        Bundle args = new Bundle();
        args.putString("brand_id", brandId);
        args.putString("file_uri", fileUri);
        args.putInt("angle", angle);
        args.putBoolean("is_camera", isCamera);
        CaptionPreviewFragment fragment = new CaptionPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
