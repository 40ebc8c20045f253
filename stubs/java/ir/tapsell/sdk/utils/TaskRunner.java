package ir.tapsell.sdk.utils;

/**
 * Stand-in for the ad SDK's background task runner (ad services are not rebuilt here). The task
 * runs at once on the caller's thread, so its effects are visible when run returns.
 */
public class TaskRunner {

    public static void run(Runnable task) {
        task.run();
    }
}
