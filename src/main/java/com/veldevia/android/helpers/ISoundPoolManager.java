/*
 * Callbacks for a sound loaded, by ID, or failed, by index.
 */
package com.veldevia.android.helpers;

public interface ISoundPoolManager {
    void onSoundLoaded(int soundID);
    void onSoundLoadFail(int index);
}
