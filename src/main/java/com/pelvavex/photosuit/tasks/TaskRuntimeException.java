package com.pelvavex.photosuit.tasks;

/**
 * Unchecked exception that wraps another throwable.
 */
public class TaskRuntimeException extends RuntimeException {
    /**
     * Wraps any throwable, checked or not, so it can be thrown unchecked.
     */
    public TaskRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
