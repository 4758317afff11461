/*
 * Level-end event with code 16 and name "end_level". It exposes the event-name, success and
 * achievement setters, each forwarding to MIDefaultEvent and returning MIEndLevelEvent so calls
 * chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * レベル終了イベントです
 */
public class MIEndLevelEvent extends MIDefaultEvent<MIEndLevelEvent> {

    public MIEndLevelEvent() {
        super(16, "end_level");
    }

    @Override
    public MIEndLevelEvent setEvent(String event) {
        return super.setEvent(event);
    }

    @Override
    public MIEndLevelEvent setSuccess(boolean success) {
        return super.setSuccess(success);
    }

    @Override
    public MIEndLevelEvent setUiAchievement(int achievement) {
        return super.setUiAchievement(achievement);
    }
}
