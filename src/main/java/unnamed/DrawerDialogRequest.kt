package unnamed

import android.os.Bundle

/** A cancel dialog the ride request screen asks its activity to show: its arguments and its listener. */
data class DrawerDialogRequest(val bundle: Bundle?, val callback: CancelListener)
