/*
 * Loads sound resources into a SoundPool once and plays them at the music stream's current volume.
 * addSound maps a resource id to its pool sound id and reports readiness through
 * ISoundPoolManager. That report comes from the pool's load listener on a first load, or from a
 * short delayed post for a resource already loaded. playSound takes that pool id, not the resource
 * id.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.SparseArray;

public class SoundPoolManager {

    private final ISoundPoolManager mCallback;
    private final Context mContext;
    private SoundPool mSoundPool;
    private int soundPriority;
    /**
     * Keys are resource ids; values are the sound ids returned by SoundPool.load.
     */
    private SparseArray<Integer> loadedSounds;
    private Handler mHandler;
    private final AudioManager mAudioManager;

    public SoundPoolManager(Context context, ISoundPoolManager callback){
        this.mContext = context;
        this.mCallback = callback;
        // Created on the constructing thread, so the repeat-load callbacks run on that thread's
        // looper.
        mHandler = new Handler();
        loadedSounds = new SparseArray<>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Allows at most four simultaneous streams, played on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // Status 0 means loaded; any other value is reported as a failure with the same
                // sound id.
                if (status == 0) {
                    mCallback.onSoundLoaded(soundId);
                } else {
                    mCallback.onSoundLoadFail(soundId);
                }
            }
        });
    }

    public int addSound(final int id) {

        final Integer loadedSoundId = loadedSounds.get(id);

        if(loadedSoundId == null) {
            // Each new load takes the next priority, 1, 2, 3 and so on, counted from this
            // instance's first load.
            int newResourceId = mSoundPool.load(mContext, id, ++soundPriority);
            loadedSounds.put(id, newResourceId);
            return newResourceId;
        } else {
            // The cached id is returned at once and onSoundLoaded follows 10 ms later, so callers
            // learn readiness through the callback either way.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSoundLoaded(loadedSoundId);
                }
            }, 10);
            return loadedSoundId;
        }
    }

    public void playSound(int id){
        // Silent and vibrate ringer modes skip playback.
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
                && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume is the stream's level as a fraction of its maximum; for example, 7 of 15
            // gives about 0.47 for both channels.
            float volumeR = (float) volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            mSoundPool.play(id, volumeR, volumeR, 1, 0, 1f);
        }
    }
}
