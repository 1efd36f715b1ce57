/*
 * Delivers a task's exception to an OnFailureListener on a given executor once the task reports it
 * has no result. The check runs on the calling thread; the listener call itself is handed to the
 * executor, under the same lock that guards the listener field.
 */
package com.pelvavex.photosuit.tasks;

import java.util.concurrent.Executor;

class FailureDispatcher<TResult> implements CompletionListener<TResult> {

    private final Object lock = new Object();
    private final Executor executor;
    private OnFailureListener listener;

    public FailureDispatcher(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        // Per Task.isComplete, true means success, so failure listeners stay silent then.
        if (task.isComplete()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        // Runs on the given executor, not on the thread that dispatched the completion.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFailure(task.getException());
                    }
                }
            }
        });
    }
}
