/*
 * Stand-in for com.braze.events.IEventSubscriber of the Braze marketing SDK, which no registry
 * serves: the callback that Braze calls with each event of the kind it was subscribed to.
 */
package com.braze.events;

public interface IEventSubscriber<T> {

    void trigger(T event);
}
