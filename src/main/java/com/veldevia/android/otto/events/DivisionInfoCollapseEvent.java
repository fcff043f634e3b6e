/*
 * Marker event with no fields; receivers act on its type alone.
 */
package com.veldevia.android.otto.events;

public class DivisionInfoCollapseEvent {
}
