/*
 * Second custom event: hands the code 20 and the name "custom2" to MIDefaultEvent and exposes the
 * four string key setters, each delegating and returning MICustomEvent2 for chaining.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * カスタム2イベントです
 */
public class MICustomEvent2 extends MIDefaultEvent<MICustomEvent2> {

    public MICustomEvent2() {
        super(20, "custom2");
    }

    @Override
    public MICustomEvent2 setKey1(String key1) {
        return super.setKey1(key1);
    }

    @Override
    public MICustomEvent2 setKey2(String key2) {
        return super.setKey2(key2);
    }

    @Override
    public MICustomEvent2 setKey3(String key3) {
        return super.setKey3(key3);
    }

    @Override
    public MICustomEvent2 setKey4(String key4) {
        return super.setKey4(key4);
    }
}
