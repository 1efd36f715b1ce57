/*
 * Delivers a task's result to an OnSuccessListener on a given executor once the task reports it
 * has a result. The check runs on the dispatching thread, and the executor then runs the listener
 * while holding the lock that guards the listener field.
 */
package com.pelvavex.photosuit.tasks;

import java.util.concurrent.Executor;

class SuccessDispatcher<TResult> implements CompletionListener<TResult> {

    private final Object lock = new Object();
    private final Executor executor;
    private OnSuccessListener<? super TResult> listener;

    public SuccessDispatcher(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        // A task without a result goes to failure listeners instead, so this one returns.
        if (!task.isComplete()) {
            return;
        }

        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lock stays held during onSuccess, so two deliveries through this dispatcher
                // cannot overlap.
                synchronized (lock) {
                    if (listener != null) {
                        listener.onSuccess(task.getResult());
                    }
                }
            }
        });
    }
}
