/*
 * Level-start event with code 15 and name "start_level". It exposes the event-name and level
 * setters, each forwarding to MIDefaultEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * レベル開始イベントです
 */
public class MIStartLevelEvent extends MIDefaultEvent<MIStartLevelEvent> {

    public MIStartLevelEvent() {
        super(15, "start_level");
    }

    @Override
    public MIStartLevelEvent setEvent(String event) {
        return super.setEvent(event);
    }

    @Override
    public MIStartLevelEvent setUiLevel(int level) {
        return super.setUiLevel(level);
    }
}
