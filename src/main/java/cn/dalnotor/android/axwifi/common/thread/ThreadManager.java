/*
 * Supplies one shared executor, chosen once when the class loads, and runs tasks on it. On API
 * level 11 and above it is the platform's AsyncTask thread pool. On older levels it is read by
 * reflection from a private static field of AsyncTask, or, if that fails, it is a new
 * single-thread pool with an unbounded queue. Whenever the result is a ThreadPoolExecutor, its
 * core size is raised to 5.
 */
package cn.dalnotor.android.axwifi.common.thread;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import cn.dalnotor.android.axwifi.common.utils.Logger;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {
    public static final Executor DEFAULT_EXECUTOR = createExecutor();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Executor createExecutor() {
        Executor executor;
        // AsyncTask.THREAD_POOL_EXECUTOR: Executor available
        // at API level 11 (HONEYCOMB) and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
        } else {
            try {
                Field executorField = AsyncTask.class.getDeclaredField("sExecutor");
                executorField.setAccessible(true);
                executor = (Executor) executorField.get(null);
            } catch (Exception ex) {
                Logger.error(ThreadManager.class.getSimpleName(), ex.getMessage());
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            }
        }

        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executor).setCorePoolSize(5);
        }

        return executor;
    }

    /**
     * Hands the task to DEFAULT_EXECUTOR; it runs asynchronously and nothing is returned to track
     * it.
     */
    public static void execute(Runnable runnable) {
        DEFAULT_EXECUTOR.execute(runnable);
    }
}
