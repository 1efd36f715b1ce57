package com.pelvavex.photosuit.tasks;

/**
 * Receives a task when the queued listeners are dispatched.
 */
interface CompletionListener<TResult> {
    /**
     * Called once per queued listener by ListenerQueue.dispatch, outside the queue lock.
     */
    void onComplete(Task<TResult> task);
}
