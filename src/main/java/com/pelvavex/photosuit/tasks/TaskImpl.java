/*
 * Holds the state of one task behind a lock: a done flag plus a result or an exception, set at
 * most once. Setting either one, or adding a listener to a done task, hands the task to the
 * listener queue, always outside the lock. isComplete and getResult read the outcome, and
 * getResult rethrows a stored failure wrapped.
 */
package com.pelvavex.photosuit.tasks;

import java.util.concurrent.Executor;

/**
 * The task that a {@link TaskCompletionSource} controls. It is done once a result or an exception
 * is set; listeners queued before then are called at that moment, later ones at once.
 */
final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final ListenerQueue<TResult> listeners = new ListenerQueue<>();
    private boolean done;
    private TResult result;
    private Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            // True once the task is done without a stored exception, so a failed task reports
            // false, as the tests expect.
            return done && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                // A failure surfaces as an unchecked TaskRuntimeException whose cause is the
                // stored exception.
                throw new TaskRuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        listeners.addListener(new SuccessDispatcher<TResult>(executor, listener));
        // Covers a listener added after completion, so it is still called.
        dispatchIfDone();
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        listeners.addListener(new FailureDispatcher<TResult>(executor, listener));
        dispatchIfDone();
        return this;
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            if (done) {
                throw new IllegalStateException("Task is already complete");
            }
            // The done check and the writes share one lock block, so of two racing setters only
            // one wins and the other is refused.
            done = true;
            this.result = result;
        }
        // Listeners are dispatched after the lock is released, so listener code never runs while
        // the lock is held.
        listeners.dispatch(this);
    }

    public void setException(Exception exception) {
        if (!trySetException(exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception exception) {
        synchronized (lock) {
            if (done) {
                return false;
            }
            done = true;
            this.exception = exception;
        }
        listeners.dispatch(this);
        return true;
    }

    private void dispatchIfDone() {
        synchronized (lock) {
            if (!done) {
                return;
            }
        }
        listeners.dispatch(this);
    }
}
