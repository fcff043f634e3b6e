/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the state machine of the SDK's infra core: its tasks
 * (initialise, log out, shut down) run one after another on its own thread. Ready once an
 * initialisation ran, until a logout or shut-down completes. (The copy named it after the app's
 * unnamed.StateMachine, a different class.)
 */
package com.evdedex.infra.statemachine;

import android.os.Handler;
import android.os.HandlerThread;

import unnamed.InitListener;
import unnamed.LogoutCallback;
import unnamed.LogoutListener;
import unnamed.ShutDownListener;

public class StateMachine {

    private final Handler handler;
    private volatile boolean ready;
    private InitState initState;

    public StateMachine() {
        HandlerThread thread = new HandlerThread("InfraStateMachine");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isReady() {
        return ready;
    }

    /** The state the machine starts in. */
    public void enqueue(InitState state) {
        handler.post(() -> initState = state);
    }

    public void enqueue(InitListener task) {
        handler.post(() -> {
            task.onStart();
            ready = true;
        });
    }

    public void enqueue(LogoutListener task) {
        handler.post(() -> {
            task.onStart();
            task.onLogout(new LogoutCallback() {
                @Override
                public void onSuccess() {
                    task.onShutDown(() -> {
                        task.onStop();
                        ready = false;
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    task.onStop();
                }
            });
        });
    }

    public void enqueue(ShutDownListener task) {
        handler.post(() -> task.onShutDown(() -> ready = false));
    }
}
