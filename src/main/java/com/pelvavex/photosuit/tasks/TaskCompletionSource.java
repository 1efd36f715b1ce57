package com.pelvavex.photosuit.tasks;

/**
 * Allows changing the state of a {@link Task}.
 *
 * @param <TResult> The result type of the {@link Task}.
 */
public class TaskCompletionSource<TResult> {

    /**
     * Each source owns exactly one task, created with the source. getTask always returns this same
     * instance, so all callers share its state and listeners.
     */
    private final TaskImpl<TResult> task = new TaskImpl<>();

    /**
     * Gets the {@link Task} controlled by this <code>TaskCompletionSource</code>
     */
    public Task<TResult> getTask() {
        return task;
    }

    /**
     * Sets an exception as the result of this task.
     * @param exception The exception.
     */
    public void setException(Exception exception) { task.setException(exception); }

    /**
     * Sets the result of this task.
     * @param result The value the result will be set to
     */
    public void setResult(TResult result) { task.setResult(result); }

    /**
     * Tries to set an exception as the result of this task.
     *
     * @param exception The exception.
     * @return the outcome reported by the task.
     */
    public boolean trySetException(Exception exception) {
        // The task's answer is returned unchanged.
        return task.trySetException(exception);
    }
}
