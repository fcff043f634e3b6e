/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): what a click on a file in the chat does: open it, or download it
 * when it is not on the device yet.
 */
package unnamed;

import com.evdedex.messaging.background.filesharing.FileSharingType;

public interface FileSharingCallback {

    void onFileClicked(FileSharingType type, String filePath, String url, long expiration, long fileSize, String text);
}
