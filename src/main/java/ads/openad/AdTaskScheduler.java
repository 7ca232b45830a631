/*
 * Keeps one shared scheduled executor with a single daemon thread. Each task passed to schedule
 * repeats, first one minute after scheduling and then one minute after each run ends.
 */
package ads.openad;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the ad loaders' cleanup tasks once a minute on one background thread.
 */
final class AdTaskScheduler {

    /**
     * Eager singleton, so every scheduled task shares one executor and one thread.
     */
    private static final AdTaskScheduler instance = new AdTaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ad-cleanup");
            // Daemon, so this thread does not keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    static AdTaskScheduler getInstance() {
        return instance;
    }

    void schedule(Runnable task) {
        // With a fixed delay the next run starts a minute after the previous one finishes, so runs
        // of a task never overlap. A run that throws ends that task's repeats.
        executor.scheduleWithFixedDelay(task, 1, 1, TimeUnit.MINUTES);
    }
}
