package com.pelvavex.photosuit.tasks;

/**
 * Listener interface for a {@link Task} to be notified when it fails.
 */
public interface OnFailureListener {
    /**
     * This method is called if the {@link Task} fails.
     *
     * @param e The reason for the failure
     */
    void onFailure(Exception e);
}
