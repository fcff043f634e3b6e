/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the activity a long-press menu shows in (asked each time, so it is
 * the current host).
 */
package unnamed;

import android.app.Activity;

public interface ActivityProvider {

    Activity getActivity();
}
