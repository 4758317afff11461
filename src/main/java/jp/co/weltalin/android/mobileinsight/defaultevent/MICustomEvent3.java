/*
 * Third custom event: hands the code 21 and the name "custom3" to MIDefaultEvent and exposes the
 * four string key setters, each delegating and returning MICustomEvent3 for chaining.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * カスタム3イベントです
 */
public class MICustomEvent3 extends MIDefaultEvent<MICustomEvent3> {

    public MICustomEvent3() {
        super(21, "custom3");
    }

    @Override
    public MICustomEvent3 setKey1(String key1) {
        return super.setKey1(key1);
    }

    @Override
    public MICustomEvent3 setKey2(String key2) {
        return super.setKey2(key2);
    }

    @Override
    public MICustomEvent3 setKey3(String key3) {
        return super.setKey3(key3);
    }

    @Override
    public MICustomEvent3 setKey4(String key4) {
        return super.setKey4(key4);
    }
}
