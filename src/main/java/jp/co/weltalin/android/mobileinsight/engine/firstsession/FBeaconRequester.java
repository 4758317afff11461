/*
 * Fetches an fBeacon string by loading a URL in a BeaconLoader and reports the outcome through an
 * FBeaconCallback. requestFBeacon checks the URL on a background thread, builds the loader, starts
 * loading on the main thread and posts a 10-second timeout on a main-looper Handler. A loader
 * result removes the pending timeout; the timeout clears the loader's listener. Both paths end in
 * notifySuccess or notifyFailure, which destroy the loader before calling back.
 */
package jp.co.weltalin.android.mobileinsight.engine.firstsession;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.android.mobileinsight.util.AsyncUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.webview.BeaconCallback;
import jp.co.weltalin.android.mobileinsight.util.webview.BeaconLoader;

public class FBeaconRequester {

    /**
     * synchronized only covers scheduling the background task; run() executes after the lock is
     * released, so concurrent requests can still overlap.
     */
    public static synchronized void requestFBeacon(final Context context, final String url, final FBeaconCallback callback) {

        AsyncUtil.runInBackground(new Runnable() { public void run() {

            Logger.debug("[FBEACON REQUEST]");

            // Error if url is null
            if (url == null) {
                notifyFailure(null, callback, "Failed to get fBeacon. fp_url is null");
                return;
            }

            // Null and empty URLs fail the same way, differing only in the message; no loader is
            // built and no timeout is posted for either.
            if (url.equals("")) {
                notifyFailure(null, callback, "Failed to get fBeacon. fp_url is null string");
                return;
            }

            final BeaconLoader loader = new BeaconLoader(context, url, "yjmobileinsight", "yjmobileinsight", "error");

            // set timeout
            final Handler handler = new Handler(Looper.getMainLooper());
            // The listener is attached before load starts, and it holds the same Handler the
            // timeout is posted on, so a result can cancel that timeout.
            loader.setListener(createCallback(handler, loader, callback));
            // An exception from load() is only printed; unless the listener already fired, the
            // request then ends through the timeout.
            AsyncUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loader.load();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            handler.postDelayed(new Runnable() {
                public void run() {
                    Logger.warn("Failed to get fBeacon. Request timeout.");
                    // Clears the listener before notifyFailure destroys the loader, so the
                    // callback from createCallback is no longer set on it.
                    loader.setListener(null);
                    notifyFailure(loader, callback, "Request timeout");
                }
            }, 10000);

        }});

    }

    private static BeaconCallback createCallback(final Handler handler, final BeaconLoader loader, final FBeaconCallback callback)  {
       return new BeaconCallback() {
           @Override
           public void onLoad(String fBeacon) {
               Logger.debug("SUCCESS" + " : " + fBeacon);
               // The Handler is created per request, so clearing all its callbacks and messages
               // removes just this request's pending timeout.
               handler.removeCallbacksAndMessages(null);
               notifySuccess(loader, callback, fBeacon);
           }

           @Override
           public void onFailed(String message) {
               Logger.debug("FAILED" + " : " + message);
               handler.removeCallbacksAndMessages(null);
               notifyFailure(loader, callback, message);
           }
       };
    }

    /**
     * Any exception from destroy() or from the caller's callback is logged here and not rethrown.
     */
    private static void notifySuccess(BeaconLoader loader, FBeaconCallback callback, String fBeacon) {
        try{
            if (loader != null) loader.destroy();
            if (callback != null) callback.onSuccess(fBeacon);
        } catch (Exception e) {
            Logger.error("Error FBeaconRequester onSuccess: ", e);
        }
    }

    /**
     * loader may be null when failing before loading starts.
     */
    private static void notifyFailure(BeaconLoader loader, FBeaconCallback callback, String message) {
        try{
            if (loader != null) loader.destroy();
            if (callback != null) callback.onFailure(message);
        } catch (Exception e) {
            Logger.error("Error FBeaconRequester onFailed: ", e);
        }
    }
}
