package jp.co.weltalin.android.mobileinsight.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time, in the order they were given, on one thread apart from the caller's.
 */
public class TaskExecutor {

    /**
     * Each instance owns its own thread. A task that throws does not stop later tasks, but tasks
     * of different instances are not ordered.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
