/*
 * First custom event: hands the code 19 and the name "custom1" to MIDefaultEvent and exposes the
 * four string key setters, each delegating and returning MICustomEvent1 so calls chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * カスタム1イベントです
 */
public class MICustomEvent1 extends MIDefaultEvent<MICustomEvent1> {

    public MICustomEvent1() {
        super(19, "custom1");
    }

    @Override
    public MICustomEvent1 setKey1(String key1) {
        return super.setKey1(key1);
    }

    @Override
    public MICustomEvent1 setKey2(String key2) {
        return super.setKey2(key2);
    }

    @Override
    public MICustomEvent1 setKey3(String key3) {
        return super.setKey3(key3);
    }

    @Override
    public MICustomEvent1 setKey4(String key4) {
        return super.setKey4(key4);
    }
}
