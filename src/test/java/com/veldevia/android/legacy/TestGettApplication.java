package com.veldevia.android.legacy;

import com.squareup.picasso.Picasso;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;

import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AppProfile;

/**
 * The program's Application as Robolectric runs it (it picks "Test" + the manifest's class by name): each test is
 * one process, so the Koin context, the Picasso singleton and the settings singletons end with the test, as they
 * end with a process (the next test reads the settings from its own, fresh preferences).
 */
public class TestGettApplication extends GettApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        DefaultContextExtKt.stopKoin();
        ApplicationSettings.instance = null;
        Settings.instance = null;
        AppProfile.instance = new AppProfile();
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
