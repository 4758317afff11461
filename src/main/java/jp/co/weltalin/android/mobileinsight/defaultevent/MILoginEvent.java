/*
 * Login event with code 13 and name "login". Its method, status and success setters each delegate
 * to MIDefaultEvent and return MILoginEvent for chaining.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * ログインイベントです
 */
public class MILoginEvent extends MIDefaultEvent<MILoginEvent> {

    public MILoginEvent() {
        super(13, "login");
    }

    @Override
    public MILoginEvent setMethod(String method) {
        return super.setMethod(method);
    }

    @Override
    public MILoginEvent setStatus(String status) {
        return super.setStatus(status);
    }

    @Override
    public MILoginEvent setSuccess(boolean success) {
        return super.setSuccess(success);
    }
}
