/*
 * Stand-in for com.braze.Braze, the entry point of the Braze marketing SDK, which no registry
 * serves. With no SDK running nothing is sent: the push token and the image loader are only kept,
 * and content-card subscribers are kept in a list and removed from it again. Content-card updates
 * would reach the subscribers from the SDK; here none arrive, so no subscriber is called.
 */
package com.braze;

import android.content.Context;
import android.util.Log;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.images.IBrazeImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Braze {

    private static final String TAG = "Braze";
    private static Braze instance;

    private final Map<Class<?>, List<IEventSubscriber<?>>> subscribers = new HashMap<>();
    private IBrazeImageLoader imageLoader;
    private String registeredPushToken;

    private Braze() {
    }

    public static synchronized Braze getInstance(Context context) {
        if (instance == null) {
            instance = new Braze();
        }
        return instance;
    }

    public synchronized void setImageLoader(IBrazeImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The user the SDK identifies. With no SDK running no user is identified, so this is null.
     */
    public BrazeUser getCurrentUser() {
        return null;
    }

    public synchronized void setRegisteredPushToken(String registeredPushToken) {
        this.registeredPushToken = registeredPushToken;
        Log.d(TAG, "push token registered: " + registeredPushToken);
    }

    public synchronized void subscribeToContentCardsUpdates(IEventSubscriber<ContentCardsUpdatedEvent> subscriber) {
        List<IEventSubscriber<?>> list = subscribers.get(ContentCardsUpdatedEvent.class);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(ContentCardsUpdatedEvent.class, list);
        }
        list.add(subscriber);
    }

    public synchronized <T> void removeSingleSubscription(IEventSubscriber<T> subscriber, Class<T> eventClass) {
        List<IEventSubscriber<?>> list = subscribers.get(eventClass);
        if (list != null) {
            list.remove(subscriber);
        }
    }
}
