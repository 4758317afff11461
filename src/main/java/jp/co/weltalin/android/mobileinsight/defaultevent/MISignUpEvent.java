/*
 * Sign-up event with code 12 and name "sign_up"; its method, status and success setters delegate
 * to MIDefaultEvent and return MISignUpEvent so calls chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * 会員登録イベントです
 */
public class MISignUpEvent extends MIDefaultEvent<MISignUpEvent> {

    public MISignUpEvent() {
        super(12, "sign_up");
    }

    @Override
    public MISignUpEvent setMethod(String method) {
        return super.setMethod(method);
    }

    @Override
    public MISignUpEvent setStatus(String status) {
        return super.setStatus(status);
    }

    @Override
    public MISignUpEvent setSuccess(boolean success) {
        return super.setSuccess(success);
    }
}
