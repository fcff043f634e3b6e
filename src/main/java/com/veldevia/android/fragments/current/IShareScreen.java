/*
 * An empty marker interface that declares no methods for implementers.
 */
package com.veldevia.android.fragments.current;

public interface IShareScreen {

}
