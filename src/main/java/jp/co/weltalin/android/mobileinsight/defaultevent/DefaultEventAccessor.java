/*
 * Public static bridge that returns the DefaultEvent held by an MIDefaultEvent, whose own getter
 * is package-private.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;

public class DefaultEventAccessor {

    public static DefaultEvent unwrap(MIDefaultEvent event) {
        return event.getDefaultEvent();
    }

}
