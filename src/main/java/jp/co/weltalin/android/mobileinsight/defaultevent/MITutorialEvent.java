/*
 * Tutorial event with code 17 and name "tutorial". It exposes the success setter and a String
 * content-id setter, both forwarding to MIDefaultEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * チュートリアルイベントです
 */
public class MITutorialEvent extends MIDefaultEvent<MITutorialEvent> {

    public MITutorialEvent() {
        super(17, "tutorial");
    }

    @Override
    public MITutorialEvent setSuccess(boolean success) {
        return super.setSuccess(success);
    }

    @Override
    public MITutorialEvent setContentId(String contentId) {
        return super.setContentId(contentId);
    }
}
