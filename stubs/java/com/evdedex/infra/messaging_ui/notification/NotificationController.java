/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the controller of the chat's message notifications. The
 * stand-in posts none, so a brand has none to clear.
 */
package com.evdedex.infra.messaging_ui.notification;

import android.content.Context;

public class NotificationController {

    public static final NotificationController instance = new NotificationController();

    private NotificationController() {
    }

    /** Clears the brand's message notifications; the stand-in posts none. */
    public void clearMessagesForBrand(Context context, String brandId) {
    }
}
