/*
 * Receives an fBeacon request's outcome: the beacon string on success, or a failure message.
 */
package jp.co.weltalin.android.mobileinsight.engine.firstsession;

public interface FBeaconCallback {
    void onSuccess(String fBeacon);
    void onFailure(String message);
}
