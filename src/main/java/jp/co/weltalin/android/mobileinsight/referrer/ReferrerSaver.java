/*
 * Reads the "referrer" extra from the given Intent, passes it to ClientStorage.setReferrer and
 * logs it; when the extra is absent, null is passed and logged.
 */
package jp.co.weltalin.android.mobileinsight.referrer;

import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class ReferrerSaver {
    public static void saveReferrer(Context context, Intent intent) {
        // 呼び出し元からの連携値を取得
        String referrer = intent.getStringExtra("referrer");
        // 一旦セーブ
        ClientStorage.setReferrer(context, referrer);

        Logger.debug("Saved referrer: "  + referrer);
    }
}
