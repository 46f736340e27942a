package com.drabelix.officials.async;

/**
 * Executor task dispatcher.
 */

public class RunnableDispatcher {

    /**
     * One process-wide executor; dispatched tasks may run concurrently and in any order.
     */
    private static final RunnableExecutor runner = new RunnableExecutor();

    /**
     * add a new task to the executor queue.
     *
     * @param runnable executor task
     */
    public static void dispatch(Runnable runnable) {
        runner.execute(runnable);
    }
}
