package jp.co.weltalin.android.mobileinsight.util;

/**
 * Turns a flag into the value sent in event parameters: 1 for true, 0 for false.
 */
public class BooleanConverter {

    private final boolean value;

    public BooleanConverter(boolean value) {
        this.value = value;
    }

    /**
     * True gives 1 and false gives 0, the numeric form the parameters take.
     */
    public int toValue() {
        return value ? 1 : 0;
    }
}
