package com.pelvavex.photosuit.tasks;

/**
 * Listener interface for a {@link Task} to be notified when it
 * succeeds.
 *
 * @param <TResult> The result type of the {@link Task}.
 */
public interface OnSuccessListener<TResult> {
    /**
     * This method is called if the {@link Task} succeeds.
     */
    void onSuccess(TResult result);
}
