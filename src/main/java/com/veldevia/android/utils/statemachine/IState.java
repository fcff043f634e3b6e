/*
 * Empty marker interface with no methods; implementing it only tags a type as IState.
 */
package com.veldevia.android.utils.statemachine;

public interface IState {
}
