/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a secure form the agent invited the consumer to fill.
 */
package com.evdedex.messaging.model;

public class Form {

    private final String title;

    public Form(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
