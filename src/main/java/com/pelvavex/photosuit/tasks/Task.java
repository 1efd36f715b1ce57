package com.pelvavex.photosuit.tasks;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation.
 *
 * <p>See {@link TaskCompletionSource} on how to create a <code>Task</code>.
 *
 * @param <TResult> The type of the Task result.
 */
public abstract class Task<TResult> {

    /**
     * Tells which listeners get notified: success listeners receive the result when this
     * returns true, failure listeners receive the exception when it returns false.
     *
     * @return true if the task has a result to deliver; false otherwise.
     */
    public abstract boolean isComplete();

    /**
     * Gets the result of the Task.
     *
     * @return The result of the task.
     */
    public abstract TResult getResult();

    /**
     * Returns the exception that was set on this task, if any.
     *
     * @return The exception if one was set, <code>null</code> otherwise.
     */
    public abstract Exception getException();

    /**
     * Adds an {@link OnSuccessListener}, which is called when the task succeeds.
     *
     * @param executor The executor to use to determine how the code is executed.
     * @param listener The listener to be notified.
     * @return A task.
     */
    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    /**
     * Adds an {@link OnFailureListener}, which is called when the task fails.
     *
     * @param executor The executor to use to determine how the code is executed.
     * @param listener The listener to be notified.
     * @return A task.
     */
    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);
}
