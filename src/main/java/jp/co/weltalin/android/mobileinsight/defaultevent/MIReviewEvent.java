/*
 * Review event with code 11 and name "review". Its rate setter and its content id, name and type
 * setters delegate to MIDefaultEvent and return MIReviewEvent for chaining; here the content id is
 * a String.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * レビューイベントです
 */
public class MIReviewEvent extends MIDefaultEvent<MIReviewEvent> {

    public MIReviewEvent() {
        super(11, "review");
    }

    @Override
    public MIReviewEvent setRate(int rate) {
        return super.setRate(rate);
    }

    @Override
    public MIReviewEvent setContentId(String contentId) {
        return super.setContentId(contentId);
    }

    @Override
    public MIReviewEvent setContentName(String contentName) {
        return super.setContentName(contentName);
    }

    @Override
    public MIReviewEvent setContentType(String contentType) {
        return super.setContentType(contentType);
    }
}
