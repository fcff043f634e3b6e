/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the menu of the input bar that picks what to attach: a picture
 * from the gallery, a photo from the camera or a document. The stand-in has no items of its own;
 * the listener gets what the user picks.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AttachmentMenu extends FrameLayout {

    /** What the user picked in the menu. */
    public interface Listener {
        void onGalleryClicked();

        void onCameraClicked();

        void onDocumentClicked();
    }

    private Listener listener;

    public AttachmentMenu(Context context) {
        super(context);
    }

    public AttachmentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /** Shows the menu. */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Closes the menu. */
    public void hide() {
        setVisibility(View.GONE);
    }
}
