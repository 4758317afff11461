/*
 * Invite event (code 14, name "invite"); its only setter is the method setter, forwarded to
 * MIDefaultEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * 招待イベントです
 */
public class MIInviteEvent extends MIDefaultEvent<MIInviteEvent> {

    public MIInviteEvent() {
        super(14, "invite");
    }

    @Override
    public MIInviteEvent setMethod(String method) {
        return super.setMethod(method);
    }
}
