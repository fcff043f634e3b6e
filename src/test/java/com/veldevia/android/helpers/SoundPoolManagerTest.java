/*
 * Sets the music stream to half its maximum, plays one sound through SoundPoolManager, and reads
 * that playback's volume from Robolectric's SoundPool shadow. The shadow is reached through the
 * manager's private mSoundPool field, so renaming that field breaks the test.
 */
package com.veldevia.android.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.veldevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The sounds of the ride's panels: how loud a sound plays. */
@RunWith(RobolectricTestRunner.class)
public class SoundPoolManagerTest {

    @Test
    public void aSoundPlaysAtTheMusicVolumesShareOfItsTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // max / 2 is integer division, so for a max of 15 the stream sits at 7 and the expected
        // volume is 7/15, about 0.467; the assertion uses the same integer half.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        SoundPoolManager sounds = new SoundPoolManager(context, new ISoundPoolManager() {
            @Override
            public void onSoundLoaded(int soundID) {
            }

            @Override
            public void onSoundLoadFail(int index) {
            }
        });

        sounds.playSound(sounds.addSound(R.raw.double_horn));

        Field pool = SoundPoolManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        // The shadow records playbacks per resource id; get(0) is the one play above, and only its
        // left volume is compared.
        float volume = shadowOf((SoundPool) pool.get(sounds)).getResourcePlaybacks(R.raw.double_horn).get(0).leftVolume;
        assertEquals((float) (max / 2) / max, volume, 0.001f);
    }
}
