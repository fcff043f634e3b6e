/*
 * Checked exception type with no fields, constructors or methods of its own.
 */
package com.veldevia.android.legacy.core;

public class RootDeviceException extends Exception {

}
