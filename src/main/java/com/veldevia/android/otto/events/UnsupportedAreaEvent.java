/*
 * Empty marker event whose only information is its type.
 */
package com.veldevia.android.otto.events;

public class UnsupportedAreaEvent {

}
