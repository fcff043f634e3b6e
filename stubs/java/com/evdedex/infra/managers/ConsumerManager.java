/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the manager of the consumer (the chatting user) of the SDK.
 * The stand-in keeps the configuration it was made with; clear forgets it.
 */
package com.evdedex.infra.managers;

import android.content.Context;

public class ConsumerManager {

    private final Context context;
    private ConsumerConfig consumerConfig;

    public ConsumerManager(Context context, ConsumerConfig consumerConfig) {
        this.context = context;
        this.consumerConfig = consumerConfig;
    }

    /** Forgets the consumer. */
    public void clear() {
        consumerConfig = null;
    }
}
