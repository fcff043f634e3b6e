/*
 * Runs registered actions strictly one after another. Actions can be added until build() is
 * called, and each one gets this chain as its listener. perform() starts the action at the current
 * index. A success moves the index forward and runs the next step. After the last action the chain
 * listener receives onSuccess, while any failure goes straight to onError and stops the chain.
 */
package com.veldevia.android.activities.login.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LoadingChain implements ChainActionListener {
    private Handler _handler;
    private List<ChainAction> _actions;
    private ChainListener _listener;
    private boolean _builded;
    private int _currentIndex;

    public LoadingChain(final ChainListener listener) {
        _handler = new Handler();
        _actions = new ArrayList<ChainAction>();
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        _listener = listener;
        _currentIndex = 0;
    }

    public void build() {
        _builded = true;
    }

    public void addAction(ChainAction action) {
        if (_builded) {
            throw new IllegalStateException();
        }
        action.setListener(this);
        _actions.add(action);
    }

    public void perform() {
        performNext();
    }

    private void performNext() {
        if (_currentIndex < _actions.size()) {
            _actions.get(_currentIndex).doAction();
        } else {
            _listener.onSuccess(this);
        }
    }

    @Override
    public void onSuccess(final ChainAction action) {
        _currentIndex++;
        // The next step is posted through the Handler instead of being called directly, so it
        // starts after the reporting action's own call has returned.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                performNext();
            }
        });
    }

    @Override
    public void onError(ChainAction action, Exception ex) {
        _listener.onError(this, ex);
    }
}
