package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUtil {

    /**
     * A cached pool gives each task an idle or new thread, so tasks may run at once and in any
     * order.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable task) {
        background.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static boolean isMainThread(Context context) {
        // A thread without a looper gives null here and reads as not the main thread.
        return Looper.myLooper() == context.getMainLooper();
    }

    /**
     * Queues a task whose send was put off; it runs off the caller's thread like any background
     * task.
     */
    public static void postTask(Runnable task) {
        runInBackground(task);
    }
}
