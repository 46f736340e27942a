/*
 * Checks three things about RunnableDispatcher.dispatch: each task runs on a thread other than the
 * caller's, two tasks can run at the same time on different threads, and a null task is accepted
 * without error.
 */
package com.drabelix.officials.async;

import static org.junit.Assert.*;

import com.drabelix.officials.AppTestBase;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** RunnableDispatcher runs tasks on its own threads. */
public class RunnableDispatcherTest extends AppTestBase {

    @Test
    public void runsTasksOffTheCallerThreadAndIgnoresNull() throws Exception {
        Thread caller = Thread.currentThread();
        Thread[] ran = new Thread[2];
        CountDownLatch done = new CountDownLatch(2);
        // The first task blocks on release until both tasks have counted down. If the dispatcher
        // used a single thread, done would time out, so distinct threads are required.
        CountDownLatch release = new CountDownLatch(1);
        RunnableDispatcher.dispatch(null);
        RunnableDispatcher.dispatch(() -> {
            ran[0] = Thread.currentThread();
            done.countDown();
            awaitQuietly(release);
        });
        RunnableDispatcher.dispatch(() -> {
            ran[1] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        release.countDown();
        assertNotSame(caller, ran[0]);
        assertNotSame(caller, ran[1]);
        assertNotSame(ran[0], ran[1]);
    }

    /**
     * Waits at most five seconds and restores the interrupt flag if the wait is interrupted.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
