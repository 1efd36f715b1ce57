/*
 * Checks how a TaskCompletionSource completes its task: a result reaches the success listeners, an
 * exception reaches the failure listeners and makes getResult throw, listeners added later are
 * called at once, and a second completion is refused.
 */
package com.pelvavex.photosuit.tasks;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TaskCompletionSourceTest {
    private final List<Object> calls = new ArrayList<>();
    private final List<Runnable> queued = new ArrayList<>();
    /**
     * An executor that only stores each runnable, so the test decides when dispatched listeners
     * actually run.
     */
    private final Executor queue = queued::add;

    private final OnSuccessListener<String> onSuccess = result -> calls.add("success " + result);
    private final OnFailureListener onFailure = e -> calls.add(e);

    @Test
    public void resultReachesSuccessListenersOnTheirExecutor() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.getTask().addOnSuccessListener(queue, onSuccess).addOnFailureListener(queue, onFailure);

        source.setResult("done");
        // Nothing has run yet, because the listener was handed to the queued executor rather than
        // called directly.
        assertTrue(calls.isEmpty());
        queued.forEach(Runnable::run);
        // Only the success listener added an entry; the failure listener left no trace for a
        // result.
        assertEquals(List.of("success done"), calls);
        assertTrue(source.getTask().isComplete());

        // a listener added after the task is done is called at once
        source.getTask().addOnSuccessListener(Runnable::run, onSuccess);
        assertEquals(List.of("success done", "success done"), calls);
    }

    @Test
    public void exceptionReachesFailureListenersAndGetResultThrows() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Exception cause = new IllegalArgumentException("bad");
        // Runnable::run runs each listener on the calling thread, so calls fills up during
        // setException itself.
        source.getTask().addOnSuccessListener(Runnable::run, onSuccess).addOnFailureListener(Runnable::run, onFailure);

        source.setException(cause);
        assertEquals(List.of(cause), calls);
        // A failed task is done but reports isComplete as false.
        assertFalse(source.getTask().isComplete());
        assertSame(cause, source.getTask().getException());
        try {
            source.getTask().getResult();
            fail();
        } catch (TaskRuntimeException e) {
            assertSame(cause, e.getCause());
        }
        source.getTask().addOnFailureListener(Runnable::run, onFailure);
        // A failure listener added after completion fires at once with the same exception.
        assertEquals(List.of(cause, cause), calls);
    }

    @Test
    public void aDoneTaskCannotBeSetAgain() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        assertTrue(source.trySetException(new Exception("first")));
        // trySetException answers a second attempt with false and keeps the first exception.
        assertFalse(source.trySetException(new Exception("second")));
        assertEquals("first", source.getTask().getException().getMessage());
        try {
            // The throwing setters refuse any completion once the task is done, whether a result
            // or an exception.
            source.setResult("late");
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            source.setException(new Exception("late"));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
