package com.cmcm.cmgame.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background tasks on a small thread pool.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public interface Task extends Runnable {
        String getName();
    }

    public static void execute(final Task task) {
        executor.execute(task);
    }
}
