package com.veldevia.android.otto.events;

/**
 * Event about clearing divisions
 *
 */

public class ClearDivisionsEvent {

}
