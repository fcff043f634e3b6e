/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the starting state of the infra core's state machine.
 */
package com.evdedex.infra.statemachine;

import android.os.Handler;

public class InitState {

    private final Handler handler;
    private final StateMachine stateMachine;

    public InitState(Handler handler, StateMachine stateMachine) {
        this.handler = handler;
        this.stateMachine = stateMachine;
    }
}
