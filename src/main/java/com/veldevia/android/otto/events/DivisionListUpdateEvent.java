package com.veldevia.android.otto.events;

/**
 * Event about updating division list state
 *
 */

public class DivisionListUpdateEvent {

}
