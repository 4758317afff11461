/*
 * Deep-link event with code 18 and name "deeplink"; its one setter passes the link, as a string,
 * on to MIDefaultEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * ディープリンクイベントです
 */
public class MIDeepLinkEvent extends MIDefaultEvent<MIDeepLinkEvent> {

    public MIDeepLinkEvent() {
        super(18, "deeplink");
    }

    @Override
    public MIDeepLinkEvent setDeepLinkUri(String deepLinkUri) {
        return super.setDeepLinkUri(deepLinkUri);
    }
}
