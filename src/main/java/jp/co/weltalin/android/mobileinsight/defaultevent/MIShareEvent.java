/*
 * Share event with code 10 and name "share". Its method setter and its content id, name and type
 * setters delegate to MIDefaultEvent and return MIShareEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * シェアイベントです
 */
public class MIShareEvent extends MIDefaultEvent<MIShareEvent> {

    public MIShareEvent() {
        super(10, "share");
    }

    @Override
    public MIShareEvent setMethod(String method) {
        return super.setMethod(method);
    }

    /**
     * Takes an int id, where the review and tutorial events take a String.
     */
    @Override
    public MIShareEvent setContentId(int contentId) {
        return super.setContentId(contentId);
    }

    @Override
    public MIShareEvent setContentName(String contentName) {
        return super.setContentName(contentName);
    }

    @Override
    public MIShareEvent setContentType(String contentType) {
        return super.setContentType(contentType);
    }
}
