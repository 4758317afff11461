package com.elvovia.ad.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Unity からの呼び出しを UI スレッド上で実行するためのユーティリティです。
 *
 */
public class FiveAdUnityUtil {

    private final static String TAG = FiveAdUnityUtil.class.getName();

    /**
     * UI スレッド上で処理を実行し、その完了を待ちます。
     * <p>
     * UI スレッド上の処理が終わるまでは、現在のスレッドを blocking します。
     * </p>
     *
     * @param action 実行する処理
     */
    public static void runUiThreadActionBlocking(final Runnable action) {
        // The Runnable is wrapped as a Callable returning null, and null is passed as the
        // fallback, so failures are logged and otherwise ignored.
        runUiThreadActionBlocking(new Callable<Void>() {
            @Override
            public Void call() {
                action.run();
                return null;
            }
        }, null);
    }

    /**
     * UI スレッド上で処理を実行し、その完了を待ちます。
     * <p>
     * UI スレッド上の処理が終わるまでは、現在のスレッドを blocking します。<br>
     *     失敗時には {@code valueOnException} が返されます。
     * </p>
     *
     * @param action         UI スレッド上で処理を実行します
     * @param valueOnException 失敗時に null でなく返したい場合に指定します。デフォルトで返すには null を指定してください。
     * @param <T>            UI スレッド上での処理の返り値の型
     * @return UI スレッド上で処理を実行し、その返り値を返します。
     */
    public static <T> T runUiThreadActionBlocking(final Callable<T> action, T valueOnException) {

        // run action on UI thread and get result

        final FutureTask<T> task = new FutureTask<>(action);

        // FutureTask is used so the calling thread can block on get() until the UI thread has run
        // the action; calling this from the UI thread itself would block before the queued task
        // could ever run.
        UnityPlayer.currentActivity.runOnUiThread(task);

        T result;
        try {
            // Any failure, including an exception thrown inside the action (wrapped as
            // ExecutionException) or an interrupt while waiting, is caught and replaced by
            // valueOnException.
            result = task.get();
        } catch (Throwable e) {
            result = valueOnException;
            Log.d(TAG, "failed runUiThreadActionBlocking", e);
        }

        return result;
    }


}
