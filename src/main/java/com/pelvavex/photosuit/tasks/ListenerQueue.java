package com.pelvavex.photosuit.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Each queued listener is handed the task once. Polling removes it from the queue, so a later
 * dispatch only reaches listeners added since.
 */
class ListenerQueue<TResult> {
    private final Object lock = new Object();
    /**
     * Created on the first addListener. A dispatch before that returns without doing anything.
     */
    private Queue<CompletionListener<TResult>> queue;
    private boolean running;

    /**
     * Hands the task to each queued listener in turn. The lock is only held while polling,
     * not while a listener runs.
     */
    public void dispatch(Task<TResult> task) {
        synchronized (lock) {
            if (queue == null || running) {
                // Nothing queued yet, or another dispatch is already draining the queue
                return;
            }
            running = true;
        }

        while (true) {
            CompletionListener<TResult> listener;
            synchronized (lock) {
                listener = queue.poll();
                if (listener == null) {
                    // Queue drained, allow the next dispatch
                    running = false;
                    return;
                }
            }

            // Runs outside the lock, so a listener may add listeners or call dispatch. Listeners
            // it adds are picked up by this same loop.
            listener.onComplete(task);
        }
    }

    public void addListener(CompletionListener<TResult> completionListener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }

            queue.add(completionListener);
        }
    }
}
